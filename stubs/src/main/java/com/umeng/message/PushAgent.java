// Stand-in for Umeng push's PushAgent: registering gives this install a device token (kept in the
// app's preferences) once UMConfigure.init has run; no push server is reached.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;

public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(final UPushRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!UMConfigure.getInitStatus()) {
                    callback.onFailure("-1", "UMConfigure.init not called");
                    return;
                }
                SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
                String token = sp.getString("device_token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("device_token", token).apply();
                }
                callback.onSuccess(token);
            }
        });
    }
}
