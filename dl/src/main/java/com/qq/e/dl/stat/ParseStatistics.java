package com.qq.e.dl.stat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Total time spent parsing template JSON, in ms.
 */
public class ParseStatistics {
    private static final AtomicLong jsonParseCost = new AtomicLong();

    public static void addJsonParseCost(long cost) {
        // AtomicLong lets parses on several threads add to the total without locking.
        jsonParseCost.addAndGet(cost);
    }
}
