package com.calsanex.libs.adexternal;

import com.alibaba.fastjson.JSONObject;

/**
 * Reports house-ad clicks to the backend.
 */
public class HttpUtils {
    /**
     * adType: 1 banner, 2 interstitial, 3 reward video, 4 splash, 5 native; code is what
     * AdHelper.openOtherApp returned.
     */
    public static void addAdClickEvent(String pkName, int adType, int code) {
        JSONObject json = new JSONObject();
        // These values stay as set by AdHelper.init, and are "" until it has run.
        json.put("app_id", AdHelper.appId);
        json.put("userid", AdHelper.uid);
        json.put("channel", AdHelper.channel);
        json.put("package_name", pkName);
        json.put("ad_type", adType);
        json.put("code", code);
        // No response handler is passed, so nothing here reacts to the server's reply.
        com.calsanex.libs.util.HttpUtils.post("/api.php?act=add_ad_click", json.toJSONString(), null);
    }
}
