/*
 * Calls the AdHelper library directly rather than through the base call method, and does its setup
 * in the constructor. On construction it marks the ad SDK as initialised in GameUtil, initialises
 * AdHelper with the temp open id and two fixed strings, and loads the ad config. Only splash,
 * banner and reward video do anything; the native and interstitial overrides are empty. A reward
 * video reports its outcome through the handler as "1" for rewarded or "-1" otherwise.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.UUtils;
import com.calsanex.libs.adexternal.AdHelper;
import com.calsanex.libs.adexternal.IRewardVideoAdListener;
import com.calsanex.libs.adexternal.ISplashAdListener;

import wendu.dsbridge.CompletionHandler;

/**
 * 显示yywl广告
 */
public class YywlAd extends AdSdkInterfaceBase {
    /**
     * Holds the reward result shared between showRewardVideoAd and its listener. -1 means no
     * reward so far, and 1 means onReward fired.
     */
    int code = -1;
    public YywlAd() {
        // The flag is set before AdHelper is initialised, as soon as the manager picks this
        // provider.
        GameUtil.setIsAdSdkInited(true);
        // The context comes from PersistenceData because the manager builds this class with a
        // no-argument constructor.
        Context context = PersistenceData.getInstance().getContext();
        AdHelper.init(UUtils.getAndroidTempOpenId(context) , "121", "xiaomi");
        AdHelper.loadAdConfig(context);
    }

    @Override
    public void showSplashAd(Activity activity) {
        // Every listener callback is empty, so the outcome of the splash is not reported to any
        // caller.
        AdHelper.showSplashAd(activity, new ISplashAdListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdShow(String providerName) {

            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdClose() {


            }
        });
    }

    @Override
    public void showBannerAds(Activity activity, LinearLayout bannerContainer, View.OnClickListener closeBannerAdClick, int oppobanneradTop) {
        // closeBannerAdClick and oppobanneradTop are ignored; only the activity and the container
        // are passed on.
        AdHelper.showBannerAd(activity,  bannerContainer);
    }

    @Override
    public void createNaviteAd(Activity activity, String adId, int width, int height) {
    }

    @Override
    public void showNativeNotificationAd(Activity activity) {
    }

    @Override
    public void showInterstitialAd(Activity activity) {
    }

    @Override
    public void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        // Reset before each show so that a reward from an earlier ad cannot count for this one.
        code = -1;
        AdHelper.showRewardVideoAd(activity, new IRewardVideoAdListener() {
            @Override
            public void onReward() {
                // Only records the reward. The handler is completed later, in onAdClose.
                code = 1;
            }

            @Override
            public void onAdClose() {
                // Completes only on close; an ad that fails to show closes too, with code still -1.
                handler.complete(code+ "");
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String message) {
            }

            @Override
            public void onAdClick() {

            }
        });
    }
}
