/*
 * Loads a rewarded video for one ad unit and reports a single outcome string to a bridge
 * completion handler. The outcomes are "1" when the reward was verified before the ad closed or
 * errored, "0" when it closed or errored without a reward, and "-1" when loading or showing
 * failed. showVideoAd stores the handler and starts the load. The cached callback then calls show,
 * which attaches a listener whose events update resultCode and end in sendVideoReward. mHandler,
 * mttRewardAd and resultCode are instance state shared by these callbacks, so a second showVideoAd
 * call before the first completes replaces the first request's handler and ad.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

import wendu.dsbridge.CompletionHandler;

public class RewardVideoAd {

    static final String TAG = "ADGRO-REW";
    String sceneName = "Normal";

    public RewardVideoAd() {
    }

    public RewardVideoAd(String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * The handler is stored before loading so that load-failure callbacks can already report
     * through sendVideoReward.
     */
    public void showVideoAd(final Activity context, String id, boolean horiz, final CompletionHandler<String> handler) {
        mHandler = handler;
        //load ad
        mttRewardAd = new GMRewardAd(context, id); //id是 adunit 也就是代码位
        // The slot asks for muted playback at volume 0 and tags the request with the shared user
        // id. Orientation is 2 when horiz is true and 1 otherwise.
        GMAdSlotRewardVideo mGMAdSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0) //0～1，0，静音；1，最大声音播放；
                .setUserID(GromoreAdHelper.adUserid)
                .setOrientation(horiz ? 2 : 1)
                .build();
        mttRewardAd.loadAd(mGMAdSlotRewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                Log.e(TAG, "详细信息：" + mttRewardAd.getAdLoadInfoList().toString());
                Analytics.addAdEvent(YAdAction.Error, YAdType.RewardVideo, sceneName, adError.message);
                // A load failure ends the request with -1.
                sendVideoReward(-1);
            }

            @Override
            public void onRewardVideoAdLoad() {
                Log.e(TAG, "load RewardVideo ad success !" + mttRewardAd.isReady());
                Log.e(TAG, "详细信息：" + mttRewardAd.getAdLoadInfoList().toString());
            }

            @Override
            public void onRewardVideoCached() {
                // Showing waits for the cached callback rather than the load callback, so show's
                // isReady check runs once the video is cached.
                show(context);
            }
        });
        Analytics.addAdEvent(YAdAction.Load, YAdType.RewardVideo, sceneName);
    }

    GMRewardAd mttRewardAd;
    /**
     * Stays 0 until onRewardVerify sets it to 1, and is sent as-is when the video closes or
     * errors.
     */
    int resultCode = 0;

    void show(Activity activity) {
        // Reset on every show so that a reward verified in an earlier show is not reported for
        // this one.
        resultCode = 0;
        if (mttRewardAd != null && mttRewardAd.isReady()) {
            mttRewardAd.setRewardAdListener(new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    Log.e(TAG, "使用id："+mttRewardAd.getAdNetworkRitId());
                    Analytics.addAdEvent(YAdAction.Show, YAdType.RewardVideo, sceneName);
                }

                @Override
                public void onRewardClick() {
                    Analytics.addAdEvent(YAdAction.Clicked, YAdType.RewardVideo, sceneName);
                }

                @Override
                public void onRewardedAdClosed() {
                    Analytics.addAdEvent(YAdAction.Close, YAdType.RewardVideo, sceneName);
                    // Sends 1 if onRewardVerify fired during this show, otherwise 0.
                    sendVideoReward(resultCode);
                }

                @Override
                public void onVideoError() {
                    // A playback error reports the current resultCode, so a reward verified before
                    // the error still counts as 1.
                    sendVideoReward(resultCode);
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    Analytics.addAdEvent(YAdAction.Reward, YAdType.RewardVideo, sceneName);
                    resultCode = 1;
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                    // Falls back to code 0 and an empty message when adError is null. Otherwise it
                    // uses the third-party SDK's code and message.
                    int code = 0;
                    String msg = "";
                    if (adError != null) {
                        code = adError.thirdSdkErrorCode;
                        msg = adError.thirdSdkErrorMessage;
                    }
                    Log.d(TAG, "onRewardedAdShowFail, errCode: " + code + ", errMsg: " + msg);
                    Analytics.addAdEvent(YAdAction.Error, YAdType.RewardVideo, sceneName, msg);
                    sendVideoReward(-1);
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onSkippedVideo() {

                }
            });
            mttRewardAd.showRewardAd(activity);
        } else {
            Log.d(TAG, "ad load infos: " + mttRewardAd.getAdLoadInfoList());
            // An ad that is not ready when show runs ends the request with -1.
            sendVideoReward(-1);
        }
    }

    CompletionHandler<String> mHandler;

    /**
     * Sends the result as a decimal string, then clears mHandler so that only the first outcome
     * per request reaches the caller. For example, if onRewardedAdShowFail sends -1 and
     * onRewardedAdClosed fires afterwards, the close only logs.
     */
    void sendVideoReward(int result) {
        Log.d(TAG, "sendVideoReward: result " + result);
        if (mHandler != null) {
            mHandler.complete(String.valueOf(result));
            mHandler = null;
        }
    }
}
