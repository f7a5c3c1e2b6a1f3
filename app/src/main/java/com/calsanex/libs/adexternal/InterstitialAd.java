/*
 * Picks a random bundled package and loads one of its interstitial images (type 2, in the
 * activity's orientation) into an inflated full-screen layout, then lays that layout over the
 * activity's content. When the image does not load, only onAdFailed is called and nothing is
 * added. Otherwise onAdShow follows. A tap on the ad box reports the click with openOtherApp's
 * result and calls onAdClick, and the close area takes the overlay off again and calls onAdClose.
 */
package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanex.bbhlxj.R;

/**
 * 插屏广告: one house-ad image over the activity (the reward video's layout, without its
 * countdown), closed by its close button.
 */
public class InterstitialAd {
    Activity activity;
    AdListener mAdlistener;
    RelativeLayout overlay;
    String pkname;

    public InterstitialAd(Activity activity, AdListener adListener) {
        this.activity = activity;
        this.mAdlistener = adListener;
    }

    public void show() {
        boolean land = AdHelper.isLandscapeActity(activity);
        // Inflated with no parent, so the overlay gets its size only from the match-parent params
        // given when it is added below.
        overlay = (RelativeLayout) LayoutInflater.from(activity).inflate(land ? R.layout.ad_video_yywl : R.layout.ad_video_yywl_vertical, null);
        ImageView adContnet = overlay.findViewById(R.id.ad_interstitial_content);
        pkname = AdHelper.getRandomPackageName(activity);
        // getRandomAd gives null when the package has no matching image, and
        // setBackgroundWithAssets then returns false, so a missing image and an undecodable one
        // both end here.
        if (!AdHelper.setBackgroundWithAssets(activity, adContnet, AdHelper.getRandomAd(pkname, 2, land))) {
            mAdlistener.onAdFailed("");
            return;
        }
        // Clickable so that touches do not reach the views under the overlay.
        overlay.setClickable(true);
        ((TextView) overlay.findViewById(R.id.ad_skip_yywl_text)).setText("X");
        overlay.findViewById(R.id.ad_interstitial_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is opened first; its return (1 opened, 2 not installed) is sent as the
                // click's code.
                HttpUtils.addAdClickEvent(pkname, 2, AdHelper.openOtherApp(activity, pkname));
                mAdlistener.onAdClick();
            }
        });
        overlay.findViewById(R.id.ad_skip_laout_yywl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
                mAdlistener.onAdClose();
            }
        });
        // Added last, after every listener is set, so the overlay never shows half wired; the
        // close handler removes it from this parent through getParent.
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdlistener.onAdShow();
    }
}
