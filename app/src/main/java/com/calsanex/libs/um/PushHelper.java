/*
 * Wraps Umeng. preInit passes only the key and channel. init, with the push secret, starts Umeng
 * and registers for push, and the token arrives in onDeviceToken. The token and one waiting
 * callback sit in static fields under the class lock, so whichever of setDeviceTokenCallback and
 * onDeviceToken runs second delivers the token. setDeviceChannelArgs only stores values that init
 * logs. isMainProcess tells callers whether they run in the app's own process.
 */
package com.calsanex.libs.um;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UPushRegisterCallback;

import java.util.List;

import wendu.dsbridge.CompletionHandler;

/**
 * Umeng init and push for ShareUtil: pre-init at start, init and push registration after consent
 * (main process only), and the device token handed to whoever asked for it, before or after it
 * arrives.
 */
public class PushHelper {
    private static String[] deviceChannelArgs;
    private static String deviceToken;
    /**
     * Only one callback is held; a new one replaces the old, which then hears no later token.
     */
    private static CompletionHandler<String> tokenCallback;

    public static void preInit(Context context, String appKey, String pushSecret, String channel) {
        UMConfigure.preInit(context, appKey, channel);
    }

    public static void init(Context context, String appKey, String pushSecret, String channel) {
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        // The array's order is appId, appKey, appHost, deviceName, so index 0 is the appId.
        if (deviceChannelArgs != null) {
            // The phone makers' push channels need their own SDKs, which this build does not hold.
            Log.d("PushHelper", "device channel " + deviceChannelArgs[0] + " not registered");
        }
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                // Every successful registration passes its token on, so a later token reaches the
                // current callback again.
                onDeviceToken(token);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e("PushHelper", "push register failed: " + errCode + " " + errDesc);
            }
        });
    }

    /**
     * Finds this process by pid and compares its name with the package name: "com.x" matches,
     * while a side process such as "com.x:push" does not. A null list or no pid match gives false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    public static void setDeviceChannelArgs(String appId, String appKey, String appHost, String deviceName) {
        deviceChannelArgs = new String[]{appId, appKey, appHost, deviceName};
    }

    /**
     * Synchronized with onDeviceToken so a token and a callback set at the same time cannot both
     * miss each other. cb must be non-null once a token is known.
     */
    public static synchronized void setDeviceTokenCallback(CompletionHandler<String> cb) {
        tokenCallback = cb;
        if (deviceToken != null) {
            cb.complete(deviceToken);
        }
    }

    private static synchronized void onDeviceToken(String token) {
        deviceToken = token;
        if (tokenCallback != null) {
            tokenCallback.complete(token);
        }
    }
}
