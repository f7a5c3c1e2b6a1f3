// Stand-in for the GroMore ad SDK's GMAdOptionUtil: per-network extra slot options. The stand-in
// mediates no network, so the options carry nothing.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    public static Builder getGMAdSlotBaiduOption() {
        return new Builder();
    }

    public static Builder getGMAdSlotGDTOption() {
        return new Builder();
    }

    public static class Option {
    }

    public static class Builder {
        public Option build() {
            return new Option();
        }
    }
}
