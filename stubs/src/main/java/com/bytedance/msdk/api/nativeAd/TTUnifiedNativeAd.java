// Stand-in for the GroMore ad SDK's TTUnifiedNativeAd: loads the slot's ad count of template native
// ads on the main looper, or fails with GMMediationAdSdk.loadError; no answer after destroy().
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final Context context;
    private boolean destroyed;

    /**
     * Ignores the unit id the SDK loads by.
     */
    public TTUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
    }

    public void loadAd(AdSlot slot, TTNativeAdLoadCallback callback) {
        GMMediationAdSdk.post(() -> {
            if (destroyed) return;
            if (GMMediationAdSdk.loadError != null) {
                callback.onAdLoadedFial(GMMediationAdSdk.loadError);
                return;
            }
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTNativeAd(context));
            callback.onAdLoaded(ads);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
