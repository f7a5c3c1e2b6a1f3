// Stand-in for the ocean-engine analytics module com.calsanex.libs.ttmonitor, which the um library
// reaches by name (libs/um/utils/ReflectionCallUtil.onEventRegister): each register event (sign-in
// method and result) is kept in EVENTS; nothing is uploaded.
package com.calsanex.libs.ttmonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataAnalysis {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEventRegister(String method, boolean success) {
        EVENTS.add("register:" + method + ":" + success);
    }
}
