// Stand-in for Umeng's common SDK UMConfigure: only remembers that init ran in this process;
// nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;
    private static volatile boolean inited;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        if (logEnabled) Log.d("UMConfigure", "processEvent " + enabled);
    }

    public static void preInit(Context context, String appKey, String channel) {
        if (logEnabled) Log.d("UMConfigure", "preInit channel " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        inited = true;
        if (logEnabled) Log.d("UMConfigure", "init channel " + channel + " deviceType " + deviceType);
    }

    public static boolean getInitStatus() {
        return inited;
    }
}
