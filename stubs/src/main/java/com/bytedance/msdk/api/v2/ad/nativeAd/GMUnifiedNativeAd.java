// Stand-in for the GroMore ad SDK's GMUnifiedNativeAd: loads the slot's ad count of template native
// ads on the main looper, or fails with GMMediationAdSdk.loadError.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {
    private final Context context;

    /**
     * Ignores the unit id the SDK loads by.
     */
    public GMUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        GMMediationAdSdk.post(() -> {
            if (GMMediationAdSdk.loadError != null) {
                callback.onAdLoadedFail(GMMediationAdSdk.loadError);
                return;
            }
            List<GMNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new GMNativeAd(context));
            callback.onAdLoaded(ads);
        });
    }
}
