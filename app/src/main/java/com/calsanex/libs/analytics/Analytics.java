/*
 * Static entry point for ad-event analytics. setExtraArgs stores the app identifiers and the
 * on/off switch from a JSON string. The addAdEvent calls pass events to the AnalyticsUpload
 * singleton only while analytics is on. getRequtBase builds the common fields that each upload
 * carries.
 */
package com.calsanex.libs.analytics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Analytics {

    static String TAG = "YYWL-Analytics";
    static String app_id;
    static String version;
    static String userid;
    /**
     * False until setExtraArgs sets it, so every event before that is dropped.
     */
    static boolean enabledAnalytics;

    public static void setExtraArgs(String extras) {
        JSONObject jsonObject = JSON.parseObject(extras);

        app_id = jsonObject.getString("app_id");
        version = jsonObject.getString("version");
        userid =jsonObject.getString("userid");
        // The JSON must contain enabledAnalytics, because the Boolean it returns is unboxed here.
        enabledAnalytics = jsonObject.getBoolean("enabledAnalytics");
    }

    static boolean isEnabled() {
        return enabledAnalytics;

    }

    public  static  JSONObject getRequtBase() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("log_type", 2);
        jsonObject.put("app_id", app_id);
        jsonObject.put("version", version);
        jsonObject.put("userid", userid);

        return jsonObject;
    }

    public  static  void addAdEvent(YAdAction action, YAdType adType, String scene, String errMsg) {
        if (!isEnabled()) {
            return;
        }

        AnalyticsUpload.getInstance().addAdEvent(action, adType, scene, checkErrorDesLength(errMsg));
    }

    public  static  void addAdEvent(YAdAction action, YAdType adType, String scene) {
        if (!isEnabled()) {
            return;
        }
        AnalyticsUpload.getInstance().addAdEvent(action, adType, scene);
    }

    /**
     * Caps a message at 100 characters: a 150-character message keeps only its first 100. errstr
     * must not be null.
     */
    static String checkErrorDesLength(String errstr) {
        String result = errstr;
        if (errstr.length() > 100) {
            result = errstr.substring(0, 100);
        }
        return result;
    }
    public static void test() {
    }
}
