package org.cocos2dx.javascript;

import android.util.Log;

/**
 * Step log of the start path (SDK inits, exit).
 */
public class LoggerSelf {
    /**
     * Logged at info level under the tag LoggerSelf, with the step text as the whole message.
     */
    public static void LogStep(String step) {
        Log.i("LoggerSelf", step);
    }
}
