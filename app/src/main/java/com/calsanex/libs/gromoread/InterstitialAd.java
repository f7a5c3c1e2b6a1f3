/*
 * Loads one interstitial for a given placement and shows it as soon as the load succeeds. Each
 * stage (load, error, show, click, close) is reported to Analytics under the scene name. One
 * instance serves one request: showInterstitialAd creates the SDK ad object, and its load callback
 * calls show with the same activity.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

public class InterstitialAd {
    private static final String TAG = "ADGRO-in";
    /**
     * Kept as a field so the load callback and show() can reach the ad after loadAd has returned.
     */
    GMInterstitialAd mInterstitialAd;

    public InterstitialAd(){
    }
    public InterstitialAd(String _sceneName){
        sceneName = _sceneName;
    }
    /**
     * Field initializers run before the constructor body, so the one-argument constructor
     * overwrites "Normal", while the no-argument constructor keeps it.
     */
    String sceneName = "Normal";
    public void showInterstitialAd(final Activity activity,
                                   String adSlotId) {
        mInterstitialAd = new GMInterstitialAd(activity, adSlotId);

        // Baidu and GDT options come from the GMAdOptionUtil defaults; no size or orientation is
        // requested here, unlike the full-screen variant.
        GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .build();

        //加载插屏广告，并调用mInterstitialAd.showAd()，进行广告展示。
        mInterstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(AdError adError) {
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                if (mInterstitialAd != null) {
                    Log.d(TAG, "ad load infos: " + mInterstitialAd.getAdLoadInfoList());
                }

                Analytics.addAdEvent(YAdAction.Error, YAdType.Interstitial, sceneName,adError.toString());
            }

            @Override
            public void onInterstitialLoad() {
                Log.e(TAG, "load interaction ad success ! ");
                Analytics.addAdEvent(YAdAction.Load, YAdType.Interstitial, sceneName);

                if (mInterstitialAd != null) {
                    Log.d(TAG, "ad load infos: " + mInterstitialAd.getAdLoadInfoList());
                }
                show(activity);
            }
        });
    }

    /**
     * Only valid after a load has succeeded, because mInterstitialAd is created in
     * showInterstitialAd. The listener is registered before showAd so the show, click and close
     * events are reported.
     */
    void show(final Activity activity) {
        //设置插屏广告进场和渲染监听器
        mInterstitialAd.setAdInterstitialListener(new GMInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                Analytics.addAdEvent(YAdAction.Show, YAdType.Interstitial, sceneName);
                Log.d(TAG, "onInterstitialShow");
                Log.d(TAG, "onInterstitialShow: " + mInterstitialAd.getAdNetworkRitId());
            }
            @Override
            public void onInterstitialShowFail(AdError adError) {
                Log.d(TAG, "onInterstitialShowFail");
                Analytics.addAdEvent(YAdAction.Error, YAdType.Interstitial, sceneName, adError.toString());
            }

            @Override
            public void onInterstitialAdClick() {
                Log.d(TAG, "onInterstitialAdClick");
                Analytics.addAdEvent(YAdAction.Clicked, YAdType.Interstitial, sceneName);
            }

            @Override
            public void onInterstitialClosed() {
                Log.d(TAG, "onInterstitialClosed");
                Analytics.addAdEvent(YAdAction.Close, YAdType.Interstitial, sceneName);
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication");
            }
        });
        mInterstitialAd.showAd(activity);
    }
}
