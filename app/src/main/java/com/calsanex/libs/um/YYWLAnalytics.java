package com.calsanex.libs.um;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * The app's statistics events (DataStatistics reaches this class by name) sent as Umeng custom
 * events.
 */
public class YYWLAnalytics {
    /**
     * key is the event id and data its attributes. Both go to MobclickAgent unchanged.
     */
    public static void onPushData(Context context, String key, Map<String, Object> data) {
        MobclickAgent.onEventObject(context, key, data);
    }
}
