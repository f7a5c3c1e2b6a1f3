// Stand-in for the GroMore ad SDK's GMSplashAd. Load answers onSplashAdLoadSuccess on the main looper
// (or onSplashAdLoadFail with GMMediationAdSdk.loadError; it never times out). showAd puts an "AD"
// creative with a skip button in the container: onAdShow when it reaches the screen, then onAdDismiss
// after a 5 s countdown, or onAdSkip (and no dismiss) when skip is tapped; a tap gives onAdClicked.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.ArrayList;
import java.util.List;

public class GMSplashAd {
    private final Activity activity;
    private final String adUnitId;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    // The network request info (a fallback network to ask directly) is unused: none is mediated.
    public void loadAd(GMAdSlotSplash slot, Object networkRequestInfo, GMSplashAdLoadCallback callback) {
        GMMediationAdSdk.post(() -> {
            if (GMMediationAdSdk.loadError != null) callback.onSplashAdLoadFail(GMMediationAdSdk.loadError);
            else callback.onSplashAdLoadSuccess();
        });
    }

    public void showAd(ViewGroup container) {
        Handler h = new Handler(Looper.getMainLooper());
        Runnable dismiss = () -> listener.onAdDismiss();
        container.addView(GMMediationAdSdk.creative(activity, "跳过", v -> listener.onAdClicked(), v -> {
            h.removeCallbacks(dismiss);
            listener.onAdSkip();
        }, () -> {
            listener.onAdShow();
            h.postDelayed(dismiss, 5000);
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 0: no mediated network.
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public List<AdLoadInfo> getAdLoadInfoList() {
        return new ArrayList<>();
    }
}
