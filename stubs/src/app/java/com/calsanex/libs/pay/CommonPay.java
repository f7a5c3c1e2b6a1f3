// Stand-in for the pay module com.calsanex.libs.pay (Alipay and WeChat pay), which this build does not
// hold; the app reaches it by name (org.cocos2dx.javascript.utils.ReflectionCallUtil). It is built
// with the app (stubs/src/app) because its methods take the app's own wendu.dsbridge.CompletionHandler.
// The pay services are not rebuilt: every payment answers unpaid ("6001", cancelled, in the
// resultStatus/memo shape of the app's pay results) unless a test sets paid.
package com.calsanex.libs.pay;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.game.GameUtil;

import wendu.dsbridge.CompletionHandler;

public class CommonPay {
    /** Set only by a test's own call. */
    public static volatile boolean paid;

    static String result() {
        JSONObject o = new JSONObject();
        o.put("resultStatus", paid ? "9000" : "6001");
        o.put("memo", paid ? "" : "用户中途取消");
        return o.toJSONString();
    }

    public static void alipay(Activity act, String orderInfo, CompletionHandler<String> handler) {
        handler.complete(result());
    }

    /** WeChat answers an H5 pay through the handler the app keeps in GameUtil. */
    public static void wechatAppPay(Activity act, String orderInfo) {
        CompletionHandler<String> handler = GameUtil.getWechatAppPayHandle();
        if (handler != null) handler.complete(result());
    }

    /** The app answers this request itself; WeChat's own answer has no receiver in this build. */
    public static void wechatPay(Activity act, String appId, String partnerId, String objIntent) {
        Log.d("CommonPay", "wechatPay " + appId + " " + partnerId);
    }
}
