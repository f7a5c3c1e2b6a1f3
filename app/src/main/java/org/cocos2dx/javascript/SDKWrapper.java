package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;

/**
 * The SDK hub BaseActivity forwards to: init starts the ad SDK of this build once per process
 * (AdSdkInterfaceBase.initSdk sets GameUtil.isAdSdkInited); the SDKs held here need no lifecycle
 * calls, so the forwards do nothing.
 */
public class SDKWrapper {
    private static SDKWrapper instance;
    private boolean inited;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized SDKWrapper getInstance() {
        if (instance == null) instance = new SDKWrapper();
        return instance;
    }

    public void setGLSurfaceView(Activity activity) {
    }

    /**
     * Synchronized together with the inited flag, so the ad SDK starts at most once across threads
     * and activities.
     */
    public synchronized void init(Activity activity) {
        if (inited) return;
        // The flag is set before the ad init call, so an init that fails is never retried.
        inited = true;
        AdSdkInterfaceManager.getInstance().initSdk(activity.getApplication());
        LoggerSelf.LogStep("init_ad_sdk");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
