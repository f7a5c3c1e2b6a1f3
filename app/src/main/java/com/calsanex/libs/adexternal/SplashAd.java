/*
 * Shows a full-screen splash image over the activity for a six-second countdown and then dismisses
 * it. The constructor adds the overlay with the skip button and tips hidden and wires the skip and
 * image clicks. show() loads an asset for a package chosen through AdHelper and, only on success,
 * reveals both views and starts the timer. Skip, timer end and failed load all go through
 * onAdDismissed, which cancels the timer, tells the listener and removes the overlay.
 */
package com.calsanex.libs.adexternal;

import com.calsanex.bbhlxj.R;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 开屏广告
 */
public class SplashAd {



    ISplashAdListener mAdlistener;
    Context context;
    String package_name = "test";
    boolean isLandscape = false;
    CountDownTimer countDownTimer;
    RelativeLayout overlay;
    View skipView;
    View tipsView;
    TextView skipText;
    ImageView adContnet;

    String pkname;

    public SplashAd(Activity activity, ISplashAdListener adListener) {
        overlay = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ad_splash_yywl, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(overlay, params);
        this.mAdlistener = adListener;
        context = activity;
        isLandscape = AdHelper.isLandscapeActity(activity);

        skipView = activity.findViewById(R.id.ad_skip_laout_yywl);

        skipText = activity.findViewById(R.id.ad_skip_yywl_text);

        adContnet = activity.findViewById(R.id.ad_splash_content);
        tipsView = activity.findViewById(R.id.ad_splash_tips_yywl);


        // Skip and tips stay hidden until show() has an image to display, so a failed load never
        // shows them.
        skipView.setVisibility(View.INVISIBLE);
        tipsView.setVisibility(View.INVISIBLE);


        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdDismissed();
            }
        });

        adContnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
    }




    public void show() {
        String pkName = AdHelper.getRandomPackageName(context);
        String assetName = AdHelper.getRandomAd(pkName, 4, isLandscape);
        adContnet.setScaleType(ImageView.ScaleType.FIT_XY);
        if (AdHelper.setBackgroundWithAssets(context, adContnet, assetName)) {
            mAdlistener.onAdShow(pkName);
            skipView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            timer();
        } else {
            // A failed load dismisses at once: the listener gets onAdDismissed without any
            // onAdShow before it.
            onAdDismissed();
        }
        // Clicks read pkname, so they are ignored until this line has run.
        pkname = pkName;
    }

    void onAdDismissed() {
        // Null when the ad is dismissed before the timer ever started, as after a failed load.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mAdlistener.onAdDismissed();
        onAdClose();
    }

    void onAdClose() {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    void onAdClick() {
        if (!TextUtils.isEmpty(pkname)) {
            int uploadcode = AdHelper.openOtherApp((Activity) context, pkname);
            // 4 is the same type number that show() passes to getRandomAd.
            HttpUtils.addAdClickEvent(pkname, 4, uploadcode);
            mAdlistener.onAdClick();
        }
    }

    void timer() {

        countDownTimer = new CountDownTimer(6 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 6 s and 1 s ticks, the label counts down from about 5; onFinish then
                // dismisses the ad.
                long seconds = millisUntilFinished / 1000;
                skipText.setText(seconds + "|跳过");
            }

            @Override
            public void onFinish() {
                onAdDismissed();
            }
        }.start();

    }

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;
}
