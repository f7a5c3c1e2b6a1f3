// Stand-in for the GroMore ad SDK's GMInterstitialFullAd. Load answers onInterstitialFullAdLoad then
// onInterstitialFullCached on the main looper (or onInterstitialFullLoadFail with
// GMMediationAdSdk.loadError). showAd shows a full-screen "AD" dialog: onInterstitialFullShow,
// onInterstitialFullClick on a tap, onInterstitialFullClosed when it is closed.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

import java.util.ArrayList;
import java.util.List;

public class GMInterstitialFullAd {
    private final String adUnitId;
    private GMInterstitialFullAdListener listener;
    private boolean ready;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        GMMediationAdSdk.post(() -> {
            if (GMMediationAdSdk.loadError != null) {
                callback.onInterstitialFullLoadFail(GMMediationAdSdk.loadError);
                return;
            }
            ready = true;
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ready = false;
        GMMediationAdSdk.showDialog(activity, v -> listener.onInterstitialFullClick(), true,
                () -> listener.onInterstitialFullClosed());
        GMMediationAdSdk.post(() -> listener.onInterstitialFullShow());
    }

    public String getAdNetworkRitId() {
        // The unit id here; the SDK gives the winning network's own id.
        return adUnitId;
    }

    // 0: no mediated network.
    public int getAdNetworkPlatformId() {
        return 0;
    }

    // No bidding takes place: no best or multi-bidding eCPM, and a pre-set eCPM of 0.
    public String getBestEcpm() {
        return null;
    }

    public List<String> getMultiBiddingEcpm() {
        return new ArrayList<>();
    }

    public String getPreEcpm() {
        return "0";
    }

    public List<AdLoadInfo> getAdLoadInfoList() {
        return new ArrayList<>();
    }
}
