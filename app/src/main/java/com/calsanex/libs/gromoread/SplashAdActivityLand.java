/*
 * Landscape splash built from a native express ad. onCreate wires the skip label and loads one ad
 * sized to the display; the first ad returned is rendered. On render success its view is placed in
 * the container and a one-second countdown starts. The countdown updates the skip text and, at
 * zero, logs a Close event and finishes. A skip tap, a load failure, an empty result or a render
 * failure finish earlier. The timer field is shared by runTimer, updateSkipText and
 * goToMainActivity, and goToMainActivity cancels it.
 */
package com.calsanex.libs.gromoread;

import com.calsanex.bbhlxj.R;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAdActivityLand extends Activity {
    static final String TAG = "ADGRO-spl";
    FrameLayout mAdvanceContainer;
    TextView skip;
    GMUnifiedNativeAd mTTAdNative;
    Timer timer;
    /**
     * Seconds left on the countdown. The first tick fires immediately and lowers 6 to 5, so the
     * label shows 5 through 1 and the screen closes on the sixth tick, about five seconds after
     * render.
     */
    int closeTime = 6;
    String sceneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_lands);
        sceneName = GromoreAdHelper.splashShowSceneName;
        mAdvanceContainer = findViewById(R.id.iv_nativead_parent);
        skip = findViewById(R.id.splash_ad_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip tap logs Close first. goToMainActivity then cancels any running
                // countdown and finishes.
                Analytics.addAdEvent(YAdAction.Close, YAdType.NativeSplash, sceneName);
                SplashAdActivityLand.this.goToMainActivity();
            }
        });

        loadAd();
    }

    private void loadAd() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Asks for exactly one ad of style type 1, sized to the full screen in pixels.
        GMAdSlotNative adSlotNativeVideo = new GMAdSlotNative.Builder()
                .setAdStyleType(1)
                .setImageAdSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
                .setAdCount(1)
                .build();

        mTTAdNative = new GMUnifiedNativeAd(this, GromoreAdHelper.data.AT_SPLASH_LAND);
        mTTAdNative.loadAd(adSlotNativeVideo, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // A null or empty result closes the screen without sending an Error event.
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                    goToMainActivity();
                    return;
                }
                // Only the first ad in the list is rendered.
                renderAd(ads.get(0));
            }

            @Override
            public void onAdLoadedFail(AdError error) {
                Log.e(TAG, "onAdLoadedFial: " + error.toString());
                Analytics.addAdEvent(YAdAction.Error, YAdType.NativeSplash, sceneName, error.toString());
                goToMainActivity();
            }
        });
        Analytics.addAdEvent(YAdAction.Load, YAdType.NativeSplash, sceneName);
    }

    void renderAd(GMNativeAd ad) {
        if (ad == null) {
            return;
        }
        // Only express ads are rendered, through getExpressAdView.
        if (ad.isExpressAd()) {
            getExpressAdView(ad);
        }
    }

    void runTimer() {
        timer = new Timer();
        // Delay 0 and period 1000 ms, so the first tick runs at once and then every second on the
        // timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateSkipText();
            }
        }, 0, 1000);
    }

    void updateSkipText() {
        closeTime--;
        // The timer is cancelled and cleared before finishing, so no further ticks post label
        // updates.
        if (closeTime <= 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            Analytics.addAdEvent(YAdAction.Close, YAdType.NativeSplash, sceneName);
            goToMainActivity();
        } else {
            // This tick runs on the timer thread, so the label change is posted to the view's UI
            // thread. The text uses closeTime as it is when the runnable runs.
            skip.post(new Runnable() {
                @Override
                public void run() {
                    skip.setText(closeTime + "|跳过");
                }
            });
        }
    }

    void getExpressAdView(GMNativeAd ad) {
        try {
            // The listener is set before render so that onRenderSuccess and onRenderFail are
            // delivered.
            ad.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    Analytics.addAdEvent(YAdAction.Clicked, YAdType.NativeSplash, sceneName);
                }

                @Override
                public void onAdShow() {
                    Analytics.addAdEvent(YAdAction.Show, YAdType.NativeSplash, sceneName);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Analytics.addAdEvent(YAdAction.Error, YAdType.NativeSplash, sceneName, msg);
                    goToMainActivity();
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    // The view comes from getExpressView only after rendering succeeds. It is
                    // detached from any previous parent, because Android throws if a view that
                    // already has a parent is added to another ViewGroup.
                    View ttView = ad.getExpressView();
                    if (ttView != null) {
                        removeFromParent(ttView);
                        mAdvanceContainer.addView(ttView);
                        // The countdown starts only once the ad view is in the container, so time
                        // spent loading and rendering does not count.
                        runTimer();
                    }
                }
            });
            ad.render();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Does nothing for a null view or for a parent that is not a ViewGroup.
     */
    public void removeFromParent(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(view);
            }
        }
    }


    /**
     * Back and Home presses are consumed, so the screen closes only through skip, the countdown or
     * an ad failure.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The countdown is cancelled here, so a skip tap stops it; at zero it has already cancelled
     * itself.
     */
    void goToMainActivity() {
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }
}
