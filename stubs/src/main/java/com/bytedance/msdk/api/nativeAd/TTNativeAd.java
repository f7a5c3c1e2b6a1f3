// Stand-in for the GroMore ad SDK's TTNativeAd: a template ad whose express view is a plain "AD"
// creative. render() answers onRenderSuccess on the main looper; onAdShow when the view first reaches
// the screen, onAdClick on a tap; its "×" shows the dislike choice and selects it.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

public class TTNativeAd {
    private final Context context;
    private TTNativeExpressAdListener listener;
    private TTDislikeCallback dislike;
    private View view;

    TTNativeAd(Context context) {
        this.context = context;
    }

    public boolean isExpressAd() {
        return true;
    }

    // 3: large image.
    public int getAdImageMode() {
        return 3;
    }

    public boolean hasDislike() {
        return true;
    }

    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
        dislike = callback;
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        this.listener = listener;
    }

    // The creative is an image: no video events.
    public void setTTVideoListener(TTVideoListener listener) {
    }

    public void render() {
        GMMediationAdSdk.post(() -> {
            view = GMMediationAdSdk.creative(context, dislike != null ? "×" : null, v -> listener.onAdClick(), v -> {
                // Picks the first reason at once, where the SDK waits for the user's choice.
                dislike.onShow();
                dislike.onSelected(0, "dislike");
            }, () -> listener.onAdShow());
            // The creative matches its parent's width and wraps its height.
            listener.onRenderSuccess(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
    }

    public View getExpressView() {
        return view;
    }

    public void destroy() {
    }
}
