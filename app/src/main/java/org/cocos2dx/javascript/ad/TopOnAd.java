package org.cocos2dx.javascript.ad;

/**
 * TopOn广告: the base class's defaults reach its helper classes by reflection.
 */
public class TopOnAd extends AdSdkInterfaceBase {
    /**
     * Sets only the two reflection targets; every ad method is inherited unchanged.
     */
    public TopOnAd() {
        BannerClassName = "com.calsanex.libs.toponad.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.toponad.TopOnAdHelper";
    }
}
