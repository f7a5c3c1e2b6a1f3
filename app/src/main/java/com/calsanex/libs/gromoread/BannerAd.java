/*
 * Loads one GroMore banner for a given ad unit and, once it loads, inserts its view into a
 * LinearLayout supplied by the caller, sized to the screen. The owner passes a BannerLaodCall.
 * Load failures and show failures both go to loadErr, and a successful load calls loadOk before
 * the view is attached. The shared listener records close, click, show and show-failure events to
 * Analytics under sceneName.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

public class BannerAd extends BaseBannerAd {

    final String TAG = "ADGRO-Banner";
    TTBannerViewAd mTTBannerViewAd;
    LinearLayout linearLayout;
    String sceneName = "Normal";

    /**
     * Both constructors use this listener. It reads sceneName when each event fires, so the scene
     * set by the second constructor applies to every event.
     */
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
            Log.d(TAG, "onAdClosed");
            Analytics.addAdEvent(YAdAction.Close, YAdType.Banner, sceneName);
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked");
            Analytics.addAdEvent(YAdAction.Clicked, YAdType.Banner, sceneName);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
            Analytics.addAdEvent(YAdAction.Show, YAdType.Banner, sceneName);

        }

        @Override
        public void onAdShowFail(AdError error) {
            Log.d(TAG, "onAdShowFail");
            Analytics.addAdEvent(YAdAction.Error, YAdType.Banner, sceneName, error.toString());
            // A show failure goes down the same error path as a load failure, so an owner such as
            // BannerAdBuilder counts it as a failed attempt.
            mBannerLaodCall.loadErr(instance);
        }
    };


    BannerLaodCall mBannerLaodCall;
    BannerAd instance;

    /**
     * Loading starts right away. The instance field is set first because the anonymous callbacks
     * need the outer object to hand to laodCall. Unlike the scene constructor, this one records no
     * Load event and keeps the default scene.
     */
    public BannerAd(final Activity context, String adId, final BannerLaodCall laodCall, LinearLayout linearLayout, int gravity) {
        this.linearLayout = linearLayout;
        this.mBannerLaodCall = laodCall;
        instance = this;

        mTTBannerViewAd = new TTBannerViewAd(context, adId);
        mTTBannerViewAd.setRefreshTime(30);
        mTTBannerViewAd.setTTAdBannerListener(ttAdBannerListener);

        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setBannerSize(-2)
                .build();

        mTTBannerViewAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {

            @Override
            public void onAdFailedToLoad(AdError adError) {
                laodCall.loadErr(instance);
            }

            @Override
            public void onAdLoaded() {
                laodCall.loadOk(instance);
                // loadOk runs before the view is attached, so the owner sees the ad as loaded
                // before it is in the layout.
                showBannerAd(context, gravity);
            }
        });

    }

    public BannerAd(final Activity context, String adId, final BannerLaodCall laodCall, LinearLayout linearLayout, int gravity, String scene) {
        this.linearLayout = linearLayout;
        this.mBannerLaodCall = laodCall;
        instance = this;
        this.sceneName = scene;
        mTTBannerViewAd = new TTBannerViewAd(context, adId);
        mTTBannerViewAd.setRefreshTime(30);
        mTTBannerViewAd.setTTAdBannerListener(ttAdBannerListener);

        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setBannerSize(-2)
                .build();

        mTTBannerViewAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {

            @Override
            public void onAdFailedToLoad(AdError adError) {
                laodCall.loadErr(instance);
            }

            @Override
            public void onAdLoaded() {
                Analytics.addAdEvent(YAdAction.Load, YAdType.Banner, sceneName);
                laodCall.loadOk(instance);
                showBannerAd(context, gravity);
            }
        });
    }


    /**
     * Sizes the banner to 50dp high and to the screen width minus 50dp, then adds it to the
     * container with the given gravity. In landscape the container is narrowed to 60% of the
     * screen and the banner to that width minus 50dp. For example, on a 2400px-wide screen at
     * density 3.0 the container is 1440px and the banner is 1440 - 150 = 1290px.
     */
    void showBannerAd(Activity activity, int gravity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        int width = dm.widthPixels - dip2px(50, activity);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // This cast requires the container's parent to give it RelativeLayout.LayoutParams;
            // any other parent type makes it throw ClassCastException.
            RelativeLayout.LayoutParams layoutParamsbg = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParamsbg.width = dm.widthPixels * 6 / 10;
            linearLayout.setLayoutParams(layoutParamsbg);
            width = dm.widthPixels * 6 / 10 - dip2px(50, activity);
        }
        int height = dip2px(50, activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = gravity;
        if (mTTBannerViewAd != null) {
            View bannerView = mTTBannerViewAd.getBannerView();
            // If there is no banner view, nothing is added and the container stays as it was.
            if (bannerView != null) {
                bannerView.setLayoutParams(layoutParams);
                linearLayout.addView(bannerView);
            }
        }
    }
}
