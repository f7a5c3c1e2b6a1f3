// Stand-in for the GroMore ad SDK's AdSlot (banner and native requests). Only the ad count is used:
// a native load returns that many ads.
package com.bytedance.msdk.api;

public class AdSlot {
    private int adCount = 1;

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * Style and sizes are dropped here; the SDK keeps them.
         */
        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setBannerSize(int size) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
