// Stand-in for the GroMore ad SDK's GMNativeAd: a template ad whose express view is a plain "AD"
// creative. render() answers onRenderSuccess on the main looper; onAdShow when the view first reaches
// the screen, onAdClick on a tap.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

public class GMNativeAd {
    private final Context context;
    private GMNativeExpressAdListener listener;
    private View view;

    GMNativeAd(Context context) {
        this.context = context;
    }

    public boolean isExpressAd() {
        return true;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void render() {
        GMMediationAdSdk.post(() -> {
            view = GMMediationAdSdk.creative(context, null, v -> listener.onAdClick(), null, () -> listener.onAdShow());
            // The creative matches its parent's width and wraps its height.
            listener.onRenderSuccess(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
    }

    public View getExpressView() {
        return view;
    }
}
