// Stand-in for the Huawei account and pay module com.calsanex.huawei_pay, which this build does not
// hold; the app reaches it by name (ReflectionCallUtil). It is built with the app (stubs/src/app)
// because its methods take the app's own wendu.dsbridge.CompletionHandler. After init, sign-in answers with a local
// Huawei account (kept in the app's preferences until sign-out; auto sign-in only while signed in).
// Pay answers unpaid ("6001") unless a test sets paid; a paid product stays a missed order until
// retCheckPaySign confirms its delivery.
package com.calsanex.huawei_pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import wendu.dsbridge.CompletionHandler;

public class HWUnionHelper {
    /** Set only by a test's own call. */
    public static volatile boolean paid;
    private static SharedPreferences prefs;
    private static final List<String> unconsumed = new ArrayList<>();

    public static void init(Activity act) {
        prefs = act.getApplicationContext().getSharedPreferences("huawei_account", Context.MODE_PRIVATE);
    }

    private static String status(boolean ok) {
        JSONObject o = new JSONObject();
        o.put("status", ok ? "success" : "fail");
        return o.toJSONString();
    }

    private static String account(String openId) {
        if (openId == null) return status(false);
        JSONObject o = new JSONObject();
        o.put("status", "success");
        o.put("openId", openId);
        o.put("displayName", "hw" + openId.substring(0, 6));
        return o.toJSONString();
    }

    public static void huaweiLogin(CompletionHandler<String> handler) {
        if (prefs == null) {
            handler.complete(status(false));
            return;
        }
        String openId = prefs.getString("openId", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openId", openId).apply();
        }
        handler.complete(account(openId));
    }

    public static void huaweiAutoLogin(CompletionHandler<String> handler) {
        handler.complete(account(prefs == null ? null : prefs.getString("openId", null)));
    }

    public static void huaweiLogout(CompletionHandler<String> handler) {
        if (prefs != null) prefs.edit().remove("openId").apply();
        handler.complete(status(true));
    }

    public static void huaweiPay(String orderInfo, String productId, CompletionHandler<String> handler) {
        boolean ok = paid && prefs != null && prefs.contains("openId");
        if (ok) synchronized (unconsumed) {
            unconsumed.add(productId);
        }
        JSONObject o = new JSONObject();
        o.put("resultStatus", ok ? "9000" : "6001");
        o.put("memo", ok ? "" : "用户中途取消");
        handler.complete(o.toJSONString());
    }

    public static void checkMissOrders(CompletionHandler<String> handler) {
        synchronized (unconsumed) {
            handler.complete(new JSONArray(new ArrayList<Object>(unconsumed)).toJSONString());
        }
    }

    public static void retCheckPaySign(String productId, CompletionHandler<String> handler) {
        boolean delivered;
        synchronized (unconsumed) {
            delivered = unconsumed.remove(productId);
        }
        handler.complete(status(delivered));
    }
}
