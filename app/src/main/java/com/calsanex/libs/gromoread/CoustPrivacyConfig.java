/*
 * Gives the GroMore SDK fixed privacy answers. Personalized ads stay allowed, and external storage
 * writes are allowed. Location, phone state, Wi-Fi state and the installed-app list are refused,
 * and no location or device identifiers are passed. Every method returns a constant, so changing a
 * permission means editing the matching return value.
 */
package com.calsanex.libs.gromoread;

import com.bytedance.msdk.api.v2.GMLocation;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

class CoustPrivacyConfig extends GMPrivacyConfig {
    public CoustPrivacyConfig() {
    }

    @Override
    public boolean isLimitPersonalAds() {
        // 是否限制个性化广告，这里不限制
        return false;
    }

    @Override
    public boolean isCanUseLocation() {
        // 是否允许使用地理位置信息，这里不允许
        return false;
    }

    @Override
    public GMLocation getTTLocation() {
        // 不提供位置信息
        return null;
    }

    @Override
    public boolean isCanUsePhoneState() {
        // 是否允许读取手机状态，这里不允许
        return false;
    }

    @Override
    public boolean isCanUseWriteExternal() {
        // 是否允许使用SD卡权限，这里允许
        return true;
    }

    @Override
    public String getDevImei() {
        // 不传递设备IMEI信息
        return "";
    }

    @Override
    public String getDevOaid() {
        // 不传递oaid信息
        return "";
    }


    @Override
    public String getMacAddress() {
        // 不传递设备mac地址
        return "";
    }

    @Override
    public boolean isCanUseWifiState() {
        // 是否允许读取WiFi状态，这里不允许
        return false;
    }

    @Override
    public boolean appList() {
        // 是否允许获取安装列表，这里不允许
        return false;
    }


}
