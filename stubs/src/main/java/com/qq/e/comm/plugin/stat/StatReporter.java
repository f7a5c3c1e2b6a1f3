// Stand-in for the GDT ad SDK's StatReporter: the SDK uploads events; here each one is logged.
package com.qq.e.comm.plugin.stat;

import android.util.Log;

public class StatReporter {
    public static void report(StatEvent event) {
        Log.i("StatReporter", "event " + event.id + " count=" + event.count + " cost=" + event.cost);
    }
}
