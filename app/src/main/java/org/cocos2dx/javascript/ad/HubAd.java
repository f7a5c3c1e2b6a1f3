package org.cocos2dx.javascript.ad;

/**
 * AdScope(Hub)广告: the base class's defaults reach its helper classes by reflection.
 */
public class HubAd extends AdSdkInterfaceBase {
    /**
     * Sets only the two reflection targets; every ad method is inherited unchanged.
     */
    public HubAd() {
        BannerClassName = "com.calsanex.libs.hubad.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.hubad.HubAdHelper";
    }
}
