// Stand-in for Umeng share's UMShareAPI: third-party sign-in without the platforms' servers. When the
// platform's app is on the phone, sign-in answers with a local account of that platform (its ids kept
// in the app's preferences, a fresh access token each time); otherwise it fails as the SDK does.
// Sign-outs answer for platforms signed in during this process.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_DELETE = 1, ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Set<SHARE_MEDIA> signedIn = EnumSet.noneOf(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (platform.appPackage == null) return true;
        try {
            activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final boolean installed = isInstall(activity, platform);
        // The answer is posted straight to the main thread. In Umeng's SDK, a sign-in through the
        // platform's app answers only after that app returns and the activity passes
        // onActivityResult on to UMShareAPI.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (!installed) {
                    listener.onError(platform, ACTION_GET_PROFILE, new Throwable("not installed: " + platform));
                    return;
                }
                SharedPreferences sp = activity.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
                String uid = sp.getString(platform.name(), null);
                if (uid == null) {
                    uid = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString(platform.name(), uid).apply();
                }
                Map<String, String> user = new HashMap<>();
                user.put("uid", uid);
                user.put("openid", uid);
                user.put("unionid", uid);
                user.put("name", "user" + uid.substring(0, 6));
                user.put("gender", "");
                user.put("iconurl", "");
                user.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
                user.put("expiration", String.valueOf(System.currentTimeMillis() + 7200_000L));
                synchronized (signedIn) {
                    signedIn.add(platform);
                }
                listener.onComplete(platform, ACTION_GET_PROFILE, user);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        synchronized (signedIn) {
            if (!signedIn.remove(platform)) return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
