/*
 * Shows a full-screen rewarded image ad over the activity and grants the reward once an
 * eleven-second countdown ends. The constructor inflates a landscape or portrait layout, adds it
 * on top of the activity's content and wires the touch and click handlers. show() then gets a
 * package name and an asset through AdHelper, and starts the timer only if the image was set. The
 * timer updates the skip label and sets isAllwoReward when it grants the reward, and onAdClose
 * reads that flag to decide whether to warn the user. Closing, from the button or after a failed
 * load, cancels the timer and removes the overlay.
 */
package com.calsanex.libs.adexternal;

import com.calsanex.bbhlxj.R;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 激励视频广告
 */
public class RewardVideoAd {


    /**
     * Read only in onAdClose, to check that the activity still exists and is not finishing before
     * a toast is shown on it.
     */
    WeakReference<Activity> mWeakReference;
    IRewardVideoAdListener mAdlistener;
    CountDownTimer countDownTimer;
    /**
     * Becomes true when the countdown grants the reward; from then on onAdClose shows no warning
     * and onFinish does not call onReward a second time.
     */
    boolean isAllwoReward = false;
    /**
     * Set in show(); onAdClick does nothing while it is null or empty, so clicks before show() are
     * ignored.
     */
    String pkname;
    boolean isLandscape = false;

    Context context;

    RelativeLayout overlay;
    ViewGroup adlayout;
    ImageView adContnet;
    View adCloseBtn;
    TextView skipText;

    public RewardVideoAd(Activity activity, IRewardVideoAdListener adlistener) {
        mWeakReference = new WeakReference<>(activity);
        isLandscape = AdHelper.isLandscapeActity(activity);
        mAdlistener = adlistener;
        context = activity;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int  layoutId = isLandscape ? R.layout.ad_video_yywl : R.layout.ad_video_yywl_vertical;
        overlay = (RelativeLayout) LayoutInflater.from(activity).inflate(layoutId, null);
        activity.addContentView(overlay, params);
        // These ids are looked up across the whole activity, so the overlay has to be added just
        // above, before any of the lookups.
        adlayout = activity.findViewById(R.id.ad_interstitial_box);
        adContnet = activity.findViewById(R.id.ad_interstitial_content);
        adCloseBtn = activity.findViewById(R.id.ad_skip_laout_yywl);
        skipText = activity.findViewById(R.id.ad_skip_yywl_text);
        initEvent();
    }

    void initEvent() {


        // Consuming every touch keeps taps on the overlay from reaching the activity's views
        // underneath it.
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        adlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });
        adCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClose();
            }
        });
    }


    public void show() {

        // pkname is stored before the image loads, so a click on the ad can open that package.
        pkname = AdHelper.getRandomPackageName(context);
        String assetName = AdHelper.getRandomAd(pkname, 3, isLandscape);
        // On a failed load the listener gets onAdFailed and then onAdClose; the warning toast also
        // appears because isAllwoReward is still false.
        if (AdHelper.setBackgroundWithAssets(context, adContnet, assetName)) {
            mAdlistener.onAdShow();
            runTimer();
        } else {
            mAdlistener.onAdFailed("");
            onAdClose();
        }
    }

    /**
     * Closing before the countdown ends shows a toast and skips onReward. Closing after it ends
     * adds nothing: the timer has already called onReward.
     */
    void onAdClose() {
        mAdlistener.onAdClose();
        if (!isAllwoReward && mWeakReference.get() != null && !mWeakReference.get().isFinishing()) {
            Toast.makeText(mWeakReference.get(), "未观看完视频无法获取奖励哦", Toast.LENGTH_SHORT).show();
        }
        // Cancelling stops later ticks from calling onReward after the ad has been closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    void onAdClick() {
        // Opens the stored package, reports the click with 3, the same type number that show()
        // passes to getRandomAd, together with the open result, and then notifies the listener.
        if (!TextUtils.isEmpty(pkname)) {
            int uploadcode = AdHelper.openOtherApp((Activity) context, pkname);
            HttpUtils.addAdClickEvent(pkname, 3, uploadcode);
            mAdlistener.onAdClick();
        }
    }

    void runTimer() {

        // With 11 s and 1 s ticks, l/1000 runs from about 10 down to 0. A tick showing 0 grants
        // the reward before onFinish, so onFinish grants it only when no tick did.
        countDownTimer = new CountDownTimer(11 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                // Example: with 9,400 ms left, seconds is 9 and the label reads "9|跳过".
                if (seconds > 0) {
                    skipText.setText(seconds + "|跳过");
                } else {
                    skipText.setText("X");
                    mAdlistener.onReward();
                    isAllwoReward = true;
                }
            }

            @Override
            public void onFinish() {
                skipText.setText("X");
                if (!isAllwoReward) {
                    mAdlistener.onReward();
                }
                isAllwoReward = true;
            }
        }.start();
    }
}
