// Stand-in for the GroMore ad SDK's GMRewardAd. Load answers onRewardVideoAdLoad then
// onRewardVideoCached on the main looper (or onRewardVideoLoadFail with GMMediationAdSdk.loadError).
// showRewardAd shows a full-screen "AD" dialog that plays through: onRewardedAdShow, then
// onVideoComplete, onRewardVerify, and the dialog closes itself: onRewardedAdClosed.
// A tap gives onRewardClick.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.ArrayList;
import java.util.List;

public class GMRewardAd {
    private final String adUnitId;
    private GMRewardedAdListener listener;
    private boolean ready;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        GMMediationAdSdk.post(() -> {
            if (GMMediationAdSdk.loadError != null) {
                callback.onRewardVideoLoadFail(GMMediationAdSdk.loadError);
                return;
            }
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public List<AdLoadInfo> getAdLoadInfoList() {
        return new ArrayList<>();
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        Dialog d = GMMediationAdSdk.showDialog(activity, v -> listener.onRewardClick(), false,
                () -> listener.onRewardedAdClosed());
        GMMediationAdSdk.post(() -> {
            listener.onRewardedAdShow();
            GMMediationAdSdk.post(() -> {
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem());
                d.dismiss();
            });
        });
    }
}
