/*
 * Holds one ad event that AnalyticsUpload queues while an upload is running, to be replayed into
 * its counts later.
 */
package com.calsanex.libs.analytics;

class AdEventCache {

    public YAdAction action;
    public YAdType adType;
    public String scene;
    /**
     * Null means the event had no message; the replay uses this to choose which addAdEvent
     * overload to call.
     */
    public String errMsg = null;

    public AdEventCache(YAdAction action, YAdType adType, String scene){
        this.action = action;
        this.adType = adType;
        this.scene = scene;
    }

    public AdEventCache(YAdAction action, YAdType adType, String scene, String errMsg){
        this.action = action;
        this.adType = adType;
        this.scene = scene;
        this.errMsg = errMsg;
    }
}
