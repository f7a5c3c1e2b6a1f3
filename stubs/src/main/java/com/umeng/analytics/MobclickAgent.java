// Stand-in for Umeng analytics' MobclickAgent: events are kept in EVENTS (key and values) for
// whoever reads them; nothing is uploaded.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static final List<Map.Entry<String, Map<String, Object>>> EVENTS =
            Collections.synchronizedList(new ArrayList<>());
    public static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        EVENTS.add(new HashMap.SimpleEntry<>(eventId, new HashMap<>(values)));
    }
}
