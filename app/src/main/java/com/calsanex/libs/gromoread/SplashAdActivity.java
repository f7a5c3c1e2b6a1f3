/*
 * Full-screen splash ad screen. onCreate shows a loading dialog and loads a splash ad sized to the
 * display; on load success the ad is shown inside the splash container. Load timeout, load
 * failure, show failure, skip and most dismissals end in goToMainActivity, which dismisses the
 * dialog and finishes this activity. The ad listener and the load callback share the dialog, the
 * ad object and the flags checked on dismiss. Back and Home key presses are swallowed while the
 * screen is up.
 */
package com.calsanex.libs.gromoread;

import com.calsanex.bbhlxj.R;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

public class SplashAdActivity extends Activity {
    static final String TAG = "ADGRO-sp";
    FrameLayout mSplashContainer;
    GMSplashAd mTTSplashAd;
    private ProgressDialog dialog = null;
    private boolean isBaiduSplashAd = false;
    private boolean baiduSplashAdClicked = false;
    private boolean onPaused = false;
    String sceneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        // The scene name is read once from the shared helper and tags every analytics event this
        // screen sends.
        sceneName = GromoreAdHelper.splashShowSceneName;
        // The dialog must exist before loading starts, because the show-failure, timeout and
        // dismissal paths all call dismiss on it.
        dialog = ProgressDialog.show(SplashAdActivity.this, "", "正在努力的加载…");
        loadSplashAd();
    }

    void loadSplashAd() {
        // The listener is attached before loadAd, so show, click, skip and dismiss events reach
        // mSplashAdListener.
        mTTSplashAd = new GMSplashAd(this, GromoreAdHelper.data.AT_SPLASH);
        mTTSplashAd.setAdSplashListener(mSplashAdListener);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The requested image size is the full screen in pixels; for example, a 1080 by 2340
        // display requests 1080 by 2340. After the 4000 ms timeout, onAdLoadTimeout closes the
        // screen.
        GMAdSlotSplash slot = new GMAdSlotSplash.Builder()
                .setImageAdSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
                .setSplashPreLoad(true)
                .setTimeOut(4000)
                .build();

        mTTSplashAd.loadAd(slot, null, new GMSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {
                Analytics.addAdEvent(YAdAction.Error, YAdType.Splash, sceneName, "load ad timeout!");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                if (mTTSplashAd != null) {
                    mTTSplashAd.showAd(mSplashContainer);
                    // Set to true only when the network platform id equals 6. onAdDismiss reads
                    // it.
                    isBaiduSplashAd = mTTSplashAd.getAdNetworkPlatformId() == 6;
                    if (mTTSplashAd != null) {
                        Log.d(TAG, "ad load infos: " + mTTSplashAd.getAdLoadInfoList());
                        Log.d(TAG, "onSplashAdLoadSuccess: "+mTTSplashAd.getAdNetworkRitId());
                    }
                }
            }

            @Override
            public void onSplashAdLoadFail(AdError error) {
                Log.e(TAG, "onSplashAdLoadFail: " + error.toString());
                // The load-info list is logged next to the error before closing.
                Log.e(TAG, "onSplashAdLoadFail2: " + mTTSplashAd.getAdLoadInfoList().toString());
                goToMainActivity();
            }
        });
        Analytics.addAdEvent(YAdAction.Load, YAdType.Splash, sceneName);
    }

    GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked");
            Analytics.addAdEvent(YAdAction.Clicked, YAdType.Splash, sceneName);
        }

        @Override
        public void onAdShow() {
            // The loading dialog is removed once the ad is actually visible, not when loading
            // finishes.
            dialog.dismiss();
            Log.d(TAG, "onAdShow");
            Analytics.addAdEvent(YAdAction.Show, YAdType.Splash, sceneName);
        }

        @Override
        public void onAdShowFail(AdError adError) {
            Log.d(TAG, "onAdShowFail");
            Analytics.addAdEvent(YAdAction.Error, YAdType.Splash, sceneName, adError.toString());
            dialog.dismiss();
            goToMainActivity();
        }

        @Override
        public void onAdSkip() {
            Log.d(TAG, "onAdSkip");
            Analytics.addAdEvent(YAdAction.Close, YAdType.Splash, sceneName);
            goToMainActivity();
        }

        @Override
        public void onAdDismiss() {
            Log.d(TAG, "onAdDismiss");
            Analytics.addAdEvent(YAdAction.Close, YAdType.Splash, sceneName);
            // Finishing is skipped only when all three flags are true. In every other case a
            // dismissal closes the screen.
            if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
                return;
            } else {
                goToMainActivity();
            }
        }
    };

    /**
     * Returning true consumes Back and Home, so the user cannot leave through these keys while the
     * ad runs.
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
     * Starts no activity itself. It dismisses the loading dialog and finishes this one.
     */
    void goToMainActivity() {
        dialog.dismiss();
        finish();
    }
}
