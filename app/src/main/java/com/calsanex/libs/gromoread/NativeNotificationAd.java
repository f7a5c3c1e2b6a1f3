/*
 * Shows one native express ad as a banner across the full screen width for a few seconds, then
 * removes it. The constructor starts the load at once, and render builds an overlay over the
 * content view holding a 200 px tall container. After the SDK reports a successful render, the ad
 * view goes into that container, which slides in from above over 500 ms. Five seconds after the
 * slide ends, destroy removes the overlay and releases the loader. Nothing is reported back to the
 * caller.
 */
package com.calsanex.libs.gromoread;

import com.calsanex.bbhlxj.R;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeNotificationAd {
    private static final String TAG = "ATAD-NotificationAd";
    private WeakReference<Activity> mWeakReference;

    /**
     * Created in render, not in the constructor, so it stays null if no ad loads; destroy checks
     * for that.
     */
    private FrameLayout mAdLayot = null;
    //自渲染 && 模板广告的 adLayout
    FrameLayout mAdvanceContainer;

    /**
     * The load starts at once; after that, the instance is driven only by SDK callbacks and its
     * own timer.
     */
    public NativeNotificationAd(Activity activity){
        mWeakReference = new WeakReference<>(activity);
        loadAd();
    }


    /**
     * Kept so destroy can release the loader.
     */
    TTUnifiedNativeAd mTTAdNative;

    void loadAd(){
        // Skips the load if the activity has already been collected.
        if (mWeakReference.get() == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(2)
                .setImageAdSize((int)getScreenWidthDp(mWeakReference.get()), 200)
                .setAdCount(3)
                .build();
        mTTAdNative = new TTUnifiedNativeAd(mWeakReference.get(), GromoreAdHelper.data.AT_NATIVE);
        mTTAdNative.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                Log.e(TAG, "onAdLoaded: " );
                // Each loaded list goes straight to render, which shows only its first ad.
                render(ads);
            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                Log.e(TAG, "onAdLoadedFial: " + adError.toString());
            }
        });
    }
    void render(List<TTNativeAd> ads){
        TTNativeAd ttNativeAd = ads.get(0);
        if(ttNativeAd == null){
            return;
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mAdLayot = new FrameLayout(mWeakReference.get());
        mAdLayot.setLayoutParams(layoutParams);
        FrameLayout contentView =  mWeakReference.get().findViewById(android.R.id.content);
        contentView.addView(mAdLayot);

        // The cast needs the root of ad_native_express to be a TTNativeAdView.
        TTNativeAdView container = (TTNativeAdView)LayoutInflater.from(mWeakReference.get()).inflate(R.layout.ad_native_express, mAdLayot, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAdLayot.addView(container, params);
        mAdvanceContainer = container.findViewById(R.id.iv_listitem_express);

        // The container spans the full width, is 200 px tall and is centred in the overlay.
        FrameLayout.LayoutParams slotParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 200
        );
        slotParams.gravity = Gravity.CENTER;
        mAdvanceContainer.setLayoutParams(slotParams);

        // Apart from logging a cancel, the dislike handlers do nothing.
        if (ttNativeAd.hasDislike()) {
            ttNativeAd.setDislikeCallback(mWeakReference.get(), new TTDislikeCallback() {
                @Override
                public void onSelected(int position, String value) {

                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "dislike 点击了取消");
                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onShow() {

                }
            });
        }



        ttNativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "onRenderFail   code="+code+",msg="+msg);
            }

            @Override
            public void onRenderSuccess(float width, float height) {
                Log.d(TAG, "onRenderSuccess");
                //返回view的宽高 单位 dp
                View adView = ttNativeAd.getExpressView();
                if (adView != null) {
                    // Detached first because addView throws if the view already has a parent.
                    removeFromParent(adView);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 200
                    );
                    lp.gravity = Gravity.CENTER;
                    mAdvanceContainer.addView(adView, lp);
                    // The slide starts only once the ad view is in place.
                    animation();
                }
            }
        });

        //视频回调监听
        ttNativeAd.setTTVideoListener(new TTVideoListener() {
            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError adError) {
                Log.d(TAG, "onVideoError");
            }
        });

        ttNativeAd.render();
    }

    /**
     * setY(-200) puts the container above its resting place. The translation adds 200, so it is
     * drawn at 0 after 500 ms, and fillAfter keeps it there.
     */
    public void animation(){
        mAdvanceContainer.setY(-200);       //一开始把View移出屏幕

        Animation mAnimation = new TranslateAnimation(0, 0, 0, 200);

        mAnimation.setDuration(500);
        mAnimation.setFillEnabled(true);
        mAnimation.setFillAfter(true);
        mAnimation.setRepeatCount(0);           //向下平移200，实现从y轴-200移动到0

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The Timer runs its task on a background thread. destroy posts its work to the UI
                // thread itself, so it can be called from there.
                Timer timer = new Timer();
                //5秒后销毁
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        destroy();
                        // Cancelling ends the Timer's thread after its single task.
                        timer.cancel();
                    }
                }, 5000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAdvanceContainer.startAnimation(mAnimation);
    }
    public static void removeFromParent(View v) {
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) parent;
                vp.removeView(v);
            }
        }
    }

     void destroy(){
        this.mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdLayot != null) {
                    // The overlay is removed only if render created it.
                    FrameLayout contentView =  mWeakReference.get().findViewById(android.R.id.content);
                    contentView.removeView(mAdLayot);
                }
                // The loader is released even when no ad was ever shown.
                mTTAdNative.destroy();

            }
        });
    }



    /**
     * 获取屏幕宽度 单位dp
     */
    public static float getScreenWidthDp(Context ctx) {
        // A density of zero or less is treated as 1, so the division stays finite; adding 0.5
        // makes an int cast round to the nearest dp.
        float density = ctx.getResources().getDisplayMetrics().density;
        if (density<=0) density = 1;
        return 0.5f + ctx.getResources().getDisplayMetrics().widthPixels / density;
    }
}
