// Stand-in for Umeng one-click login's UMVerifyHelper. The service gets a token for the phone's own
// number from the carrier; here: with a ready SIM card it answers as the login page does
// (code "page_shown" when the page shows, then 600000 with a fresh token when the user signs in);
// without one, onTokenFailed with code "no_sim". No carrier or Umeng server is reached.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class UMVerifyHelper {
    private final UMTokenResultListener listener;
    private final String verifyId = UUID.randomUUID().toString();
    private String sdkInfo;
    private boolean logger;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    /**
     * Ignored in this stub; the real helper lays out its login page by it.
     */
    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void checkEnvAvailable(int type) {
    }

    public void setLoggerEnable(boolean enable) {
        logger = enable;
    }

    public String getVerifyId(Context context) {
        return verifyId;
    }

    public void hideLoginLoading() {
    }

    /**
     * No-op here; the real helper closes its login page.
     */
    public void quitLoginPage() {
    }

    public void getLoginToken(Context context, int timeoutMs) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final boolean simReady = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        if (logger) Log.d("UMVerifyHelper", "getLoginToken sim ready " + simReady + ", sdk info set " + (sdkInfo != null));
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!simReady) {
                    listener.onTokenFailed(result("no_sim", null));
                    return;
                }
                listener.onTokenSuccess(result("page_shown", null));
                listener.onTokenSuccess(result("600000", UUID.randomUUID().toString().replace("-", "")));
            }
        });
    }

    private static String result(String code, String token) {
        try {
            JSONObject o = new JSONObject().put("code", code);
            if (token != null) o.put("token", token);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
