/*
 * Holds the ad unit ID strings for each ad format and orientation, which the banner classes in
 * this package read through GromoreAdHelper.data. Every field starts at a fixed default. The
 * eight-argument constructor replaces the main formats and leaves both full-screen interstitial
 * fields at their defaults, while the ten-argument constructor also sets those two.
 */
package com.calsanex.libs.gromoread;

class AdsData {
    //广告源数据结构体
    public  String  AT_BANNER =  "YOUR_BANNER_AD_UNIT_ID";                  //Banner
    /**
     * No constructor assigns this field, so it keeps its initial value unless some code writes to
     * it directly.
     */
    public  String  AT_NBANNER =  "";                  //常驻Banner
    public  String  AT_SPLASH =  "YOUR_SPLASH_AD_UNIT_ID";                  //开屏广告
    public  String  AT_SPLASH_LAND =  "YOUR_NATIVE_AD_UNIT_ID";                  //开屏广告
    public  String  AT_INTERSTITIAL =  "YOUR_INTERSTITIAL_AD_UNIT_ID";            //插屏广告
    public  String  AT_INTERSTITIAL_LAND =  "YOUR_INTERSTITIAL_AD_UNIT_ID";            //插屏广告
    public  String  AT_VIDEO =  "YOUR_VIDEO_AD_UNIT_ID";               //视频广告
    public  String  AT_VIDEO_LAND =  "YOUR_VIDEO_LAND_AD_UNIT_ID";               //视频广告
    public  String  AT_NATIVE =  "YOUR_NATIVE_AD_UNIT_ID";                //信息流广告
    public  String  AT_INTERSTITIALFULL  = "";            //全屏插屏广告
    public  String  AT_INTERSTITIALFULL_LAND  = "";            //全屏插屏广告

    public AdsData(){

    }
    /**
     * The parameter order differs from the field order: the interstitial IDs come before the
     * splash IDs, so callers must follow this order, not the declaration order.
     */
    public AdsData(String banner,String pinterstitial,String pinterstitialland,String splash,String splashland,String video,String videoland,String nativeAds){
        AT_BANNER=banner;
        AT_INTERSTITIAL=pinterstitial;
        AT_INTERSTITIAL_LAND=pinterstitialland;
        AT_SPLASH=splash;
        AT_SPLASH_LAND=splashland;
        AT_VIDEO=video;
        AT_VIDEO_LAND=videoland;
        AT_NATIVE=nativeAds;
    }
    public AdsData(String banner,String pinterstitial,String pinterstitialland,String splash,String splashland,String video,String videoland,String nativeAds,String pfullInterstitial,String pfullInterstitiall){
        AT_BANNER=banner;
        AT_INTERSTITIAL=pinterstitial;
        AT_INTERSTITIAL_LAND=pinterstitialland;
        AT_SPLASH=splash;
        AT_SPLASH_LAND=splashland;
        AT_VIDEO=video;
        AT_VIDEO_LAND=videoland;
        AT_NATIVE=nativeAds;
        AT_INTERSTITIALFULL=pfullInterstitial;
        AT_INTERSTITIALFULL_LAND=pfullInterstitiall;
    }

}
