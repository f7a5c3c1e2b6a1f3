/*
 * Builds a small floating ad in code. One of a random package's type-5 images fills a FrameLayout,
 * with a 20dp close button over its top end corner. The frame is pinned 100dp square to the bottom
 * end of the activity's content frame. If the image fails to load, onAdFailed is called and
 * nothing is shown. A tap on the image reports the click with openOtherApp's result and calls
 * onAdClick, and the close button removes the frame and calls onAdClose.
 */
package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsanex.bbhlxj.R;

/**
 * Small floating house ad (100dp square) at the bottom right of the activity, with a close button.
 */
public class LittleNativeAd {
    Activity activity;
    AdListener mAdlistener;
    FrameLayout adLayout;
    String pkname;

    public LittleNativeAd(Activity activity, AdListener adListener) {
        this.activity = activity;
        this.mAdlistener = adListener;
    }

    public void show() {
        ImageView adContnet = new ImageView(activity);
        adContnet.setScaleType(ImageView.ScaleType.FIT_XY);
        pkname = AdHelper.getRandomPackageName(activity);
        if (!AdHelper.setBackgroundWithAssets(activity, adContnet, AdHelper.getRandomAd(pkname, 5, AdHelper.isLandscapeActity(activity)))) {
            mAdlistener.onAdFailed("");
            return;
        }
        // dp to pixels: with density 3 the close button is 60px square and the frame 300px.
        float density = activity.getResources().getDisplayMetrics().density;
        adLayout = new FrameLayout(activity);
        adLayout.addView(adContnet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView closeBtn = new ImageView(activity);
        closeBtn.setImageResource(R.drawable.btn_close);
        int closeSize = (int) (20 * density);
        // Added after the image, so it is drawn on top and takes the touches in its corner.
        adLayout.addView(closeBtn, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        adContnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.addAdClickEvent(pkname, 5, AdHelper.openOtherApp(activity, pkname));
                mAdlistener.onAdClick();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                mAdlistener.onAdClose();
            }
        });
        // The frame goes straight into android.R.id.content, a FrameLayout, so the gravity places
        // it at the bottom end corner over whatever the screen shows.
        int size = (int) (100 * density);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(adLayout, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        mAdlistener.onAdShow();
    }
}
