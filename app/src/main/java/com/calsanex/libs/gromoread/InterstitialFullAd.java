/*
 * Requests a full-screen interstitial for a given placement and shows it once the SDK reports it
 * as cached. The activity is kept only through a weak reference. The slot asks for muted playback,
 * the helper's stored user id, and an orientation matching the current window. The load callback
 * reports Load or Error to Analytics. The shared listener field reports Show, Click and Close when
 * the ad is displayed.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

import java.lang.ref.WeakReference;

public class InterstitialFullAd {
    GMInterstitialFullAd mInterstitialFullAd;
    /**
     * The weak reference lets the activity be collected while the load is pending. If it is gone
     * when the cached callback fires, show() does nothing.
     */
    WeakReference<Activity> mWeakReference;
    boolean isLoadSuccess = false;
    /**
     * The no-argument constructor leaves this empty, so its analytics events carry an empty scene
     * name.
     */
    String sceneName ="";

    public InterstitialFullAd() {
    }

    public InterstitialFullAd(String sceneName) {
        this.sceneName = sceneName;
    }

    public static final String TAG = "ADGRO-FullAd";

    public void showInterstitialFullAd(final Activity activity, String adSlotId) {

        mWeakReference = new WeakReference<>(activity);

        //插屏全屏广告
        mInterstitialFullAd = new GMInterstitialFullAd(activity, adSlotId);

        // The slot starts with volume 0 (muted). The user id is whatever GromoreAdHelper.adUserid
        // holds at request time, which is an empty string before initSdk.
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(900, 600)
                .setVolume(0f)
                .setUserID(GromoreAdHelper.adUserid)//用户id
                .setOrientation(GromoreAdHelper.isScreenLandscape(activity) ? 2 : 1)//设置广告期望视频播放方向：2 横屏，1 竖屏
                .build();

        //加载插屏广告，并调用mInterstitialFullAd.showAd()，进行广告展示。
        mInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                isLoadSuccess = false;
                Analytics.addAdEvent(YAdAction.Error, YAdType.Interstitial, sceneName,adError.toString());
                Log.e(TAG, "onInterstitialFullLoadFail: " + adError.toString());

            }

            @Override
            public void onInterstitialFullAdLoad() {
                Log.d(TAG, "onInterstitialFullAdLoad: ");
                Analytics.addAdEvent(YAdAction.Load, YAdType.Interstitial, sceneName);
                isLoadSuccess = true;

            }

            @Override
            public void onInterstitialFullCached() {
                Log.d(TAG, "onInterstitialFullCached: " + mInterstitialFullAd.getAdNetworkPlatformId());
                show();
            }
        });
    }

    /**
     * Returns silently when the ad is missing, not ready, or the activity has been collected.
     */
    void show() {
        if (mInterstitialFullAd != null && mInterstitialFullAd.isReady()) {
            if (mWeakReference.get() != null) {
                // The listener is attached just before showAd so the show, click and close events
                // of this display are reported.
                mInterstitialFullAd.setAdInterstitialFullListener(listener);
                mInterstitialFullAd.showAd(mWeakReference.get());

                Log.d(TAG, "show: " +
                        String.format("getAdNetworkRitId:%s, %s , %s, %s, %s",
                                mInterstitialFullAd.getAdNetworkRitId(),
                                mInterstitialFullAd.getAdNetworkPlatformId(),
                                mInterstitialFullAd.getBestEcpm(),
                                mInterstitialFullAd.getMultiBiddingEcpm(),
                                mInterstitialFullAd.getPreEcpm()
                        ));

                for (AdLoadInfo adLoadInfo : mInterstitialFullAd.getAdLoadInfoList()) {
                    Log.d(TAG, "AdLoadInfo: " + adLoadInfo.toString());
                }
            }
        }
    }

    /**
     * A single listener per instance. Only show, click and close reach Analytics; a show failure
     * and the video and reward callbacks are only logged.
     */
    GMInterstitialFullAdListener listener = new GMInterstitialFullAdListener() {

        @Override
        public void onInterstitialFullShow() {
            Log.d(TAG, "onInterstitialFullShow: ");
            Analytics.addAdEvent(YAdAction.Show, YAdType.Interstitial, sceneName);
        }

        @Override
        public void onInterstitialFullShowFail(AdError adError) {
            Log.e(TAG, "onInterstitialFullShowFail: " + adError.toString());
        }

        @Override
        public void onInterstitialFullClick() {
            Log.d(TAG, "onInterstitialFullClick: ");
            Analytics.addAdEvent(YAdAction.Clicked, YAdType.Interstitial, sceneName);
        }

        @Override
        public void onInterstitialFullClosed() {
            Log.d(TAG, "onInterstitialFullClosed: ");
            Analytics.addAdEvent(YAdAction.Close, YAdType.Interstitial, sceneName);
        }


        @Override
        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete: ");
        }

        @Override
        public void onVideoError() {
            Log.e(TAG, "onVideoError: ");
        }

        @Override
        public void onSkippedVideo() {
            Log.d(TAG, "onSkippedVideo: ");
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened: ");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "onAdLeftApplication: ");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Log.d(TAG, "onRewardVerify: ");
        }
    };

}
