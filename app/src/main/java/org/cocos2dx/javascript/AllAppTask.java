package org.cocos2dx.javascript;

import android.app.Activity;

/**
 * App-wide steps: the SDK start once the user agreement is answered, and the app exit.
 */
public class AllAppTask {
    /**
     * Repeat calls do nothing, because SDKWrapper.init runs once per process.
     */
    public static void InitAdSkdAfterXieyi(Activity activity) {
        SDKWrapper.getInstance().init(activity);
    }

    public static void onAppExit(Activity activity) {
        LoggerSelf.LogStep("app_exit");
    }
}
