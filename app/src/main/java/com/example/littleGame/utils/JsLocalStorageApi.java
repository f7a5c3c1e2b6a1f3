/*
 * Gives JavaScript in a WebView a key/value store like localStorage. Each method reads its
 * arguments from a JSONObject message and forwards them to LocalStorageHelp. The unprefixed
 * methods use storage scoped to the game and user from the activity's GameUtil, and the Global
 * ones use the shared default scope. LocalStorageHelp holds one instance at a time, so each switch
 * between the two scopes rebuilds the storage.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JsLocalStorageApi {
    /**
     * Weak, so the bridge does not keep the activity alive; each call needs the activity to still
     * be there.
     */
    WeakReference<Context> mContextReference;
    public JsLocalStorageApi(Context context){
        mContextReference = new WeakReference<>(context);
    }

    /**
     * The held context must be a BaseActivity with a GameUtil. Its app id and user id choose the
     * storage scope.
     */
    public LocalStorageHelp getStorage()
    {
        GameUtil gameUtil = ((BaseActivity)mContextReference.get()).getGameUtil();
        return LocalStorageHelp.getInstance(mContextReference.get(), gameUtil.getAppId(), gameUtil.getUserId());
    }

    @JavascriptInterface
    public void setItem(Object msg) throws JSONException {
        // msg must be a JSONObject with string fields key and value; a missing field throws
        // JSONException to the caller.
        JSONObject js =  (JSONObject)msg;
        String key = js.getString("key");
        String value = js.getString("value");
        getStorage().setItem(key, value);
    }

    @JavascriptInterface
    public String getItem(Object msg) throws JSONException {
        JSONObject js =  (JSONObject)msg;
        String key = js.getString("key");
        return getStorage().getItem(key);
    }

    @JavascriptInterface
    public void removeItem(Object msg) throws JSONException {
        JSONObject js =  (JSONObject)msg;
        String key = js.getString("key");
        getStorage().removeItem(key);
    }

    @JavascriptInterface
    public void clear(Object msg) {
        getStorage().clear();
    }

    @JavascriptInterface
    public String key(Object msg) throws JSONException {
        JSONObject js =  (JSONObject)msg;
        // Here "key" holds the index n, and the name of the nth stored key is returned.
        int n = js.getInt("key");
        return getStorage().getKey(n);
    }

    @JavascriptInterface
    public int getLength(Object msg) {
        return getStorage().getLength();
    }

    @JavascriptInterface
    public void setGlobalItem(Object msg) throws JSONException {
        JSONObject js =  (JSONObject)msg;
        String key = js.getString("key");
        String value = js.getString("value");
        // Uses the default ids, so after per-game calls this swaps the single instance to the
        // global scope.
        LocalStorageHelp helper = LocalStorageHelp.getInstance(mContextReference.get());
        if(helper != null)
        {
            helper.setItem(key, value);
        }
    }

    @JavascriptInterface
    public String getGlobalItem(Object msg) throws JSONException {
        JSONObject js =  (JSONObject)msg;
        String key = js.getString("key");
        LocalStorageHelp helper = LocalStorageHelp.getInstance(mContextReference.get());
        if(helper != null)
        {
            return helper.getItem(key);
        }
        return null;
    }

    @JavascriptInterface
    public void removeGlobalItem(Object msg) throws JSONException {
        JSONObject js =  (JSONObject)msg;
        String key = js.getString("key");
        LocalStorageHelp helper = LocalStorageHelp.getInstance(mContextReference.get());
        if(helper != null)
        {
            helper.removeItem(key);
        }
    }
}
