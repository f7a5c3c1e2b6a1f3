// Stand-in for the GroMore ad SDK's TTBannerViewAd. Load answers on the main looper (or fails with
// GMMediationAdSdk.loadError); the banner view is a plain "AD" creative: onAdShow when it first
// reaches the screen, onAdClicked on a tap, onAdClosed when its close button (if allowed) is tapped.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

public class TTBannerViewAd {
    private final Activity activity;
    private TTAdBannerListener listener;
    private boolean closeBtn;
    private View view;

    /**
     * Ignores the unit id the SDK loads by.
     */
    public TTBannerViewAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    // The stand-in keeps one creative; it does not rotate banners.
    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
        closeBtn = allow;
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot slot, TTAdBannerLoadCallBack callBack) {
        GMMediationAdSdk.post(() -> {
            if (GMMediationAdSdk.loadError != null) {
                callBack.onAdFailedToLoad(GMMediationAdSdk.loadError);
                return;
            }
            view = GMMediationAdSdk.creative(activity, closeBtn ? "×" : null, v -> listener.onAdClicked(), v -> {
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                listener.onAdClosed();
            }, () -> listener.onAdShow());
            callBack.onAdLoaded();
        });
    }

    public View getBannerView() {
        return view;
    }

    /**
     * Empty here; the SDK frees the ad.
     */
    public void destroy() {
    }
}
