// Stand-in for the GDT ad SDK's LogUtil: writes to the Android log.
package com.qq.e.comm.plugin.util;

import android.util.Log;

public class LogUtil {
    public static void error(String msg, Throwable t) {
        Log.e("LogUtil", msg, t);
    }
}
