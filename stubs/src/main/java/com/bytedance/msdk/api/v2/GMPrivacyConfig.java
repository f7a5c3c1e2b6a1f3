// Stand-in for the GroMore ad SDK's GMPrivacyConfig: what the SDK may read from the device. The
// defaults allow it all and supply nothing; an app narrows them by overriding.
package com.bytedance.msdk.api.v2;

public class GMPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public GMLocation getTTLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean appList() {
        return true;
    }
}
