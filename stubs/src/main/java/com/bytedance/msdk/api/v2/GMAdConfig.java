// Stand-in for the GroMore ad SDK's GMAdConfig: the app's id, name and privacy answers given at start.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    public static class Builder {
        /**
         * Ignored here, unlike the SDK.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig config) {
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig();
        }
    }
}
