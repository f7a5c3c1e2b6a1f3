/*
 * Shows one native express ad from the GroMore SDK in a full-screen overlay FrameLayout that is
 * laid over the activity's content view. The constructor builds the overlay on the UI thread, and
 * loadAd asks for up to three ads. When ads arrive they are stored, the onLoad callback fires and
 * a 30-second one-shot timer is armed to reload them. renderAd then inflates an ad layout at the
 * caller's margins and asks the SDK to render the first ad; onRenderSuccess puts the ad view and a
 * close button into that layout. destroy and clear stop the timer, remove the overlay, release
 * every SDK object and drop the callbacks.
 */
package com.calsanex.libs.gromoread;

import com.calsanex.bbhlxj.R;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wendu.dsbridge.CompletionHandler;

public class LittleNativeAd {
    private final String TAG = "ATAD";
    /**
     * Held weakly so this object does not keep a closed activity alive; every UI step reads the
     * activity back through get().
     */
    private WeakReference<Activity> mWeakReference;
    /**
     * Handed to GromoreAdHelper.destoryNativeAd by the close button, so the helper can find and
     * tear down this instance.
     */
    private String mOnlyId = "";
    /**
     * Remembered by loadAd so the refresh timer can reload with the same id.
     */
    private String mNativeTopOnPlacementID;
    /**
     * Margins in pixels for the inflated ad view; read at render time and reapplied by
     * updateAdStyle.
     */
    private int topMargin = 0;
    private int leftMargin = 0;
    private boolean isDestory = false;
    private TTUnifiedNativeAd mTTAdNative = null;
    /**
     * Overlay that fills the content view. It is null until the constructor's UI runnable runs,
     * and again after clear.
     */
    private FrameLayout mAdLayot = null;
    /**
     * Ads from the latest load. Only index 0 is shown, but reloadAd and clear destroy every entry.
     */
    private List<TTNativeAd> mDataList = new ArrayList<>();
    /**
     * Inner view with id iv_listitem_express from the inflated layout; it receives the express ad
     * view and the close button.
     */
    FrameLayout mAdvanceContainer;
    /**
     * Non-null only between startAutoUpdate and stopAutoUpdate.
     */
    private Timer mUpdateTimer = null;
    private static final int UPDATE_INTRVAL = 30 * 1000;
    private CompletionHandler<String> onError;
    private CompletionHandler<String> onLoad;
    private CompletionHandler<String> onDestory;
    String sceneName = "Normal";

    public String getOnlyId(){
        return mOnlyId;
    }

    //加载的失败回调方法
    public void setOnErrorCallback(CompletionHandler<String> callback){
        this.onError = callback;
    }
    //加载的成功回调方法
    public void setOnLoadCallback(CompletionHandler<String> callback){
        this.onLoad = callback;
    }
    //销毁回调方法
    public void setOnDestoryCallback(CompletionHandler<String> callback){
        this.onDestory = callback;
    }

    /*
     * showImage
     * @params: url  图片地址路径
     * @Params: imageView 要显示的容器
     * */
    private void showImage(String url, ImageView imageView) {
        // Relies on the ImageLoader singleton that each constructor initialises.
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public void show(){
        // View changes must run on the main thread, so the visibility change is posted through the
        // activity.
        this.mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdLayot != null) {
                    mAdLayot.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void stopAutoUpdate(){
        if(mUpdateTimer != null){
            mUpdateTimer.cancel();
        }
        // Nulled so a later startAutoUpdate always creates a fresh Timer; a cancelled Timer cannot
        // be scheduled again.
        mUpdateTimer = null;
    }
    private void startAutoUpdate(){
        // The task runs once on the Timer's own background thread 30000 ms after scheduling. A new
        // timer is armed only when the next load succeeds with onLoad set.
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity activity = mWeakReference.get();
                // No reload once the activity is gone or finishing.
                if(activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old timer is cancelled before reloadAd, because a successful load
                        // calls startAutoUpdate and would otherwise replace a live timer.
                        stopAutoUpdate();
                        reloadAd(mNativeTopOnPlacementID);
                    }
                });
            }
        }, UPDATE_INTRVAL);
    }
    public void hide(){
        this.mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdLayot != null) {
                    // INVISIBLE hides the overlay but keeps it in the hierarchy, so show can bring
                    // it back without reloading.
                    mAdLayot.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void destroy(){
        // The timer is stopped first so a pending reload cannot run against an overlay that clear
        // is removing.
        stopAutoUpdate();
        clear();
    }

    public void updateAdStyle(int newTopMargin, int newLeftMargin){
        // Stored so any later render uses the new margins; the runnable below moves views that are
        // already placed.
        this.topMargin =  newTopMargin;
        this.leftMargin = newLeftMargin;
        this.mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdLayot == null){
                    return;
                }
                for (int i = 0; i < mAdLayot.getChildCount(); i++) {
                    View placed = mAdLayot.getChildAt(i);
                    // The cast holds because views are added to the overlay with
                    // FrameLayout.LayoutParams.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placed.getLayoutParams();
                    params.leftMargin = leftMargin;
                    params.topMargin = topMargin;
                    placed.setLayoutParams(params);
                }
            }
        });

    }

    public void clear(){
        // Set at once, while the rest of the teardown is posted to the UI thread.
        isDestory =true;
        this.mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(onDestory != null){
                        // Runs before the null check, so the destroy callback fires even if the
                        // overlay was never built.
                        onDestory.complete();
                    }
                    // On a second call the overlay is already null, so the teardown below is
                    // skipped.
                    if(mAdLayot == null) return;

                    FrameLayout contentView =  mWeakReference.get().findViewById(android.R.id.content);
                    contentView.removeView(mAdLayot);

                    if (mTTAdNative != null) {
                        mTTAdNative.destroy();
                    }
                    for (TTNativeAd ad : mDataList) {
                        ad.destroy();
                    }
                    mDataList.clear();
                    mAdLayot = null;

                    // Callbacks are dropped so SDK events that arrive late do not reach the
                    // caller, and without onLoad a late load cannot arm the timer.
                    onError = null;
                    onLoad = null;
                    onDestory = null;
                }catch (Exception e){
                    Log.e(TAG, "LittleNative clear error ", e);
                }
            }
        });
    }

    /**
     * If called on the UI thread, runOnUiThread runs the overlay setup at once; otherwise it is
     * queued, and mAdLayot stays null until it runs.
     */
    public LittleNativeAd(Activity ctx, String onlyId, int top, int left) {
        super();

        this.mOnlyId = onlyId;
        this.topMargin = top;
        this.leftMargin = left;
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(ctx);
        ImageLoader.getInstance().init(configuration);

        mWeakReference = new WeakReference<>(ctx);
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mAdLayot = new FrameLayout(mWeakReference.get());
                mAdLayot.setLayoutParams(layoutParams);
                FrameLayout contentView =  mWeakReference.get().findViewById(android.R.id.content);
                contentView.addView(mAdLayot);
            }
        });
    }
    /**
     * Same setup as the public constructor, but it also sets the scene name that every analytics
     * event carries.
     */
    LittleNativeAd(Activity ctx, String onlyId, int top, int left, String scene) {
        super();

        sceneName = scene;
        this.mOnlyId = onlyId;
        this.topMargin = top;
        this.leftMargin = left;
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(ctx);
        ImageLoader.getInstance().init(configuration);

        mWeakReference = new WeakReference<>(ctx);
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mAdLayot = new FrameLayout(mWeakReference.get());
                mAdLayot.setLayoutParams(layoutParams);
                FrameLayout contentView =  mWeakReference.get().findViewById(android.R.id.content);
                contentView.addView(mAdLayot);
            }
        });
    }

    /**
     * Releases the old loader, views and ads before loading again, so each cycle shows only fresh
     * ads and mDataList never mixes two loads.
     */
    private void reloadAd(String topOnID){
        if(mTTAdNative != null) {
            mTTAdNative.destroy();
            mTTAdNative = null;
        }
        if(mAdLayot != null) {
            mAdLayot.removeAllViews();
        }
        for (TTNativeAd ad : mDataList) {
            ad.destroy();
        }
        mDataList.clear();
        loadAd(topOnID);
    }
    //加载广告
    public LittleNativeAd loadAd(final String topOnID) {
        // Saved before the null check so a later reload reuses it.
        mNativeTopOnPlacementID = topOnID;
        Log.d(TAG, "loadAd: " + topOnID);

        if (mWeakReference == null) {
            return this;
        }

        // Asks for style type 2, a 200 x 200 image size and up to three ads per load.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(2)
                .setImageAdSize(200, 200)
                .setAdCount(3)
                .build();

        // A new loader is made for each load. The unit id comes from
        // GromoreAdHelper.data.AT_NATIVE; topOnID is only logged and remembered.
        mTTAdNative = new TTUnifiedNativeAd(mWeakReference.get(), GromoreAdHelper.data.AT_NATIVE);
        mTTAdNative.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                // An empty result is only logged: onError is not called and no timer is armed, so
                // refreshing stops.
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                    return;
                }

                for (TTNativeAd ad : ads) {
                    mDataList.add(ad);
                }

                // The refresh timer is armed only when a load callback is set.
                if(onLoad != null) {
                    onLoad.complete();
                    startAutoUpdate();
                }

                // The overlay may not exist yet, or may already be cleared; the ads are then kept
                // but not shown.
                if(mAdLayot != null){
                    renderAd();
                }
                Analytics.addAdEvent(YAdAction.Load, YAdType.Native, sceneName);
            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                Log.e(TAG, "onAdLoadedFial: " + adError.toString());
                // A failed load arms no timer, so refreshing stops until loadAd is called again.
                if(onError != null){
                    onError.complete(adError.toString());
                }
                Analytics.addAdEvent(YAdAction.Error, YAdType.Native, sceneName, adError.toString());
            }
        });
        return this;
    }


    //专用于模版渲染
    private void renderAd() {
            // The list is not empty here because onAdLoaded returns early on an empty result. Only
            // the first ad is shown; a non-express ad makes this method do nothing.
            TTNativeAd ttNativeAd = mDataList.get(0);
            if (ttNativeAd == null) {
                return;
            }
            //模板
            if (ttNativeAd.isExpressAd()) {
                if(mAdLayot != null) {
                    mAdLayot.setVisibility(View.VISIBLE);
                }else{
                    return;
                }


                // Passing null makes getExpressAdView inflate and place a new layout.
                getExpressAdView(null, mAdLayot, ttNativeAd);
                return;
            }

    }

    //模板渲染
    private void getExpressAdView(View expressAdView, ViewGroup adContainer, final TTNativeAd ad) {
        try {
            if (expressAdView == null) {
                adContainer.setVisibility(View.VISIBLE);
                // Inflated with attachToRoot false so that our own LayoutParams, with the stored
                // margins, apply when it is added below.
                expressAdView =
                        LayoutInflater.from(mWeakReference.get()).inflate(R.layout.ad_native_express, adContainer, false);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );

                //广告样式  精准定位到控件位置
                params.leftMargin = leftMargin;
                params.topMargin = topMargin;
                expressAdView.setLayoutParams(params);
                adContainer.addView(expressAdView);
                mAdvanceContainer = expressAdView.findViewById(R.id.iv_listitem_express);
            }

            //点击关闭模板广告
            if (ad.hasDislike()) {
                // The SDK shows its own dislike dialog; onSelected is the only handler that
                // changes state.
                ad.setDislikeCallback(mWeakReference.get(), new TTDislikeCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        // The ad is dropped from the list and its view, with the close button, is
                        // taken off the screen until the next reload.
                        mDataList.remove(ad);
                        mAdvanceContainer.removeAllViews();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "dislike 点击了取消");
                    }

                    @Override
                    public void onRefuse() {
                        Log.d(TAG, "onRefuse: ");
                    }

                    @Override
                    public void onShow() {
                        Log.d(TAG, "onShow: ");
                    }
                });
            }


            // Click and render-fail events are sent to analytics; a Show event is sent only after
            // a successful render that returns a view.
            ad.setTTNativeAdListener(new TTNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    Analytics.addAdEvent(YAdAction.Clicked, YAdType.Native, sceneName);
                    Log.d(TAG, "onAdClick");
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, "onAdShow");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Analytics.addAdEvent(YAdAction.Error, YAdType.Native, sceneName, msg);
                    Log.d(TAG, "onRenderFail   code=" + code + ",msg=" + msg);
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.d(TAG, "onRenderSuccess");
                    //返回view的宽高 单位 dp
                    View adView = ad.getExpressView();
                    if (adView != null) {
                        // A view that already has a parent makes addView throw
                        // IllegalStateException, so it is detached first.
                        removeFromParent(adView);
                        // 200 x 200 pixels, the same numbers as the image size asked for in the
                        // AdSlot.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
                        mAdvanceContainer.addView(adView, params);
                        // Added after the ad view so the FrameLayout draws it on top.
                        addCloseBtn(mAdvanceContainer);
                        Analytics.addAdEvent(YAdAction.Show, YAdType.Native, sceneName);
                    }
                }
            });

            //视频回调监听
            ad.setTTVideoListener(new TTVideoListener() {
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


            // Starts rendering; the listeners set above receive the outcome.
            ad.render();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }



    /**
     * Does nothing for a null view, a view with no parent, or a parent that is not a ViewGroup.
     */
    public static void removeFromParent(View v) {
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) parent;
                vp.removeView(v);
            }
        }
    }



    /**
     * A 40 x 40 px button at left 160 and top 15; its right edge is 160 + 40 = 200, flush with the
     * 200 px wide ad view.
     */
    private void addCloseBtn(ViewGroup container){
        ImageView closeBtn = new ImageView(mWeakReference.get());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 40);
        params.topMargin = 15;
        params.leftMargin = 160;
        closeBtn.setLayoutParams(params);
        closeBtn.setImageResource(R.drawable.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Analytics.addAdEvent(YAdAction.Close, YAdType.Native, sceneName);
                // Closing goes through GromoreAdHelper by id instead of calling destroy directly,
                // which lets the helper drop this instance as well.
                GromoreAdHelper.destoryNativeAd(mOnlyId);
            }
        });
        container.addView(closeBtn);
    }

}
