/*
 * Shows a banner that slides in from the top of the activity and removes itself a few seconds
 * later. The constructor starts the load. On success, showBannerAd lays a full-size FrameLayout
 * over the activity's content view and adds the banner view at its top-left. animation then slides
 * the banner down and, 5000 ms after the slide ends, calls destroy to remove the overlay and
 * destroy the ad. A failed load is only logged, so nothing is shown and no overlay is added.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BannerNotificationAd {

    String sceneName="Normal";
    String TAG = "ATAD-bn";
    /**
     * Because the activity is held weakly, every later use assumes it is still alive: loadAd,
     * showBannerAd and destroy all call get() without a null check.
     */
    WeakReference<Activity> mWeakReference;
    TTBannerViewAd mTTBannerViewAd;
    FrameLayout  mAdLayot;
    View mAdvanceContainer;



    TTAdBannerListener ttAdBannerListener = new TTAdBannerListener() {

        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            Analytics.addAdEvent(YAdAction.Close,YAdType.Notification,sceneName);
            Log.d(TAG, "onAdClosed");
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked");
            Analytics.addAdEvent(YAdAction.Clicked,YAdType.Notification,sceneName);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
            Analytics.addAdEvent(YAdAction.Show,YAdType.Notification,sceneName);
        }

        @Override
        public void onAdShowFail(AdError error) {
            Log.d(TAG, "onAdShowFail");
            Analytics.addAdEvent(YAdAction.Error,YAdType.Notification,sceneName,error.toString());
        }
    };

    /**
     * Loading starts inside the constructor, so the activity must be usable at construction; the
     * scene stays Normal.
     */
    public BannerNotificationAd(Activity winContext){
        mWeakReference=new WeakReference<>(winContext);
        loadAd();
    }
    public BannerNotificationAd(Activity winContext,String scene){
        mWeakReference=new WeakReference<>(winContext);
        sceneName=scene;
        loadAd();
    }


    void loadAd(){
        mTTBannerViewAd = new TTBannerViewAd(mWeakReference.get(), GromoreAdHelper.data.AT_BANNER);
        mTTBannerViewAd.setRefreshTime(50);
        // The SDK's own close button is enabled, and its close event is only recorded; it does not
        // remove the overlay.
        mTTBannerViewAd.setAllowShowCloseBtn(true);
        mTTBannerViewAd.setTTAdBannerListener(ttAdBannerListener);

        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setBannerSize(5)
                .build();

        mTTBannerViewAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {

            @Override
            public void onAdFailedToLoad(AdError adError) {
                Log.e(TAG, "onAdFailedToLoad: "+adError.toString() );
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded: "+1 );
                Analytics.addAdEvent(YAdAction.Load,YAdType.Notification,sceneName);
                showBannerAd( );
            }
        });

    }


    void showBannerAd(){
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mAdLayot = new FrameLayout(mWeakReference.get());
        mAdLayot.setLayoutParams(viewParams);
        ((FrameLayout)mWeakReference.get().findViewById(android.R.id.content)).addView(mAdLayot);
        if (mTTBannerViewAd != null) {
            mAdvanceContainer = mTTBannerViewAd.getBannerView();
            if (mAdvanceContainer != null) {
                mAdvanceContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mAdLayot.addView(mAdvanceContainer);
                animation();
            }
        }
    }


    public void animation() {
        // The view starts 150px above its place, and the animation moves its drawing 150px down
        // over 500 ms. fillAfter keeps the drawing at the end position, while the view's Y
        // property stays at -150.
        mAdvanceContainer.setY(-150);
        TranslateAnimation ta = new TranslateAnimation(0,0,0,150);
        ta.setDuration(500);
        ta.setFillEnabled(true);
        ta.setFillAfter(true);
        ta.setRepeatCount(0);

        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fresh Timer schedules destroy, and cancelling it inside its own task ends the
                // timer thread after that single run.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        destroy();
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask,5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mAdvanceContainer.startAnimation(ta);
    }
    /**
     * Removes the overlay from the content view and destroys the banner ad. It needs the activity
     * still referenced, or get() returns null.
     */
    void destroy(){
        // destroy is reached from a Timer thread, so the view removal and ad teardown are posted
        // to the UI thread.
        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdLayot!=null){
                    ((FrameLayout)mWeakReference.get().findViewById(android.R.id.content)).removeView(mAdLayot);
                }
                // The ad is destroyed even when no overlay was created.
                mTTBannerViewAd.destroy();
            }
        });

    }

}
