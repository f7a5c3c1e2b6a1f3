// Stand-in for the GroMore ad SDK's GMInterstitialAd. Load answers onInterstitialLoad on the main
// looper (or onInterstitialLoadFail with GMMediationAdSdk.loadError). showAd shows a full-screen "AD"
// dialog: onInterstitialShow, onInterstitialAdClick on a tap, onInterstitialClosed when it is closed.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import java.util.ArrayList;
import java.util.List;

public class GMInterstitialAd {
    private final String adUnitId;
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        GMMediationAdSdk.post(() -> {
            if (GMMediationAdSdk.loadError != null) callback.onInterstitialLoadFail(GMMediationAdSdk.loadError);
            else callback.onInterstitialLoad();
        });
    }

    public List<AdLoadInfo> getAdLoadInfoList() {
        return new ArrayList<>();
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        GMMediationAdSdk.showDialog(activity, v -> listener.onInterstitialAdClick(), true,
                () -> listener.onInterstitialClosed());
        GMMediationAdSdk.post(() -> listener.onInterstitialShow());
    }

    public String getAdNetworkRitId() {
        // Gives back the unit id; the SDK gives the winning network's own id.
        return adUnitId;
    }
}
