// Stand-in for the Xiaomi account and pay module com.calsanex.xiaomi_pay, which this build does not
// hold; BaseActivity reaches it by name (ReflectionCallUtil). It is built with the app
// (stubs/src/app) because its methods take the app's own wendu.dsbridge.CompletionHandler. Sign-in answers with a local Mi
// account (its id kept in the app's preferences; auto sign-in only once it has signed in); pay answers
// unpaid ("6001") unless a test sets paid.
package com.calsanex.xiaomi_pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import wendu.dsbridge.CompletionHandler;

public class MiUnionHelper {
    /** Set only by a test's own call. */
    public static volatile boolean paid;

    private static SharedPreferences prefs(Activity act) {
        return act.getSharedPreferences("xiaomi_account", Context.MODE_PRIVATE);
    }

    private static String account(String uid) {
        JSONObject o = new JSONObject();
        o.put("status", uid != null ? "success" : "fail");
        if (uid != null) {
            o.put("uid", uid);
            o.put("nickname", "mi" + uid.substring(0, 6));
        }
        return o.toJSONString();
    }

    public static void loginMiAccout(Activity act, CompletionHandler<String> handler) {
        String uid = prefs(act).getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs(act).edit().putString("uid", uid).apply();
        }
        handler.complete(account(uid));
    }

    public static void autoLoginMiAccout(Activity act, CompletionHandler<String> handler) {
        handler.complete(account(prefs(act).getString("uid", null)));
    }

    public static void pay(Activity act, String payInfo, CompletionHandler<String> handler) {
        JSONObject o = new JSONObject();
        o.put("resultStatus", paid ? "9000" : "6001");
        o.put("memo", paid ? "" : "用户中途取消");
        handler.complete(o.toJSONString());
    }
}
