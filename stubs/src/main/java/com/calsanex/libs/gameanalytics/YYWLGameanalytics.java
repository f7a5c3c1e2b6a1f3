// Stand-in for the game-analytics module com.calsanex.libs.gameanalytics, which the app reaches by
// name (ReflectionCallUtil.GameanalyticsSdkInit): its start is kept in EVENTS; nothing is uploaded.
package com.calsanex.libs.gameanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YYWLGameanalytics {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void initSdk(Activity activity, String gameKey, String secretKey) {
        EVENTS.add("init:" + activity.getClass().getSimpleName());
    }
}
