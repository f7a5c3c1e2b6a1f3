/*
 * Gives the page four bridge methods for the music service. Each one moves to the UI thread before
 * it calls the matching listener method, so listener code never runs on the bridge's calling
 * thread.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge namespace "se": the page's music player drives the notification-bar music service through the
 * activity's ServiceListener.
 */
public class ServiceApi {
    public interface ServiceListener {
        void createService();

        void sendSongName(String name, String cover);

        void sendSongState(Boolean state);

        void endService();
    }

    private final Activity activity;
    private final ServiceListener listener;

    public ServiceApi(Activity activity, ServiceListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @JavascriptInterface
    public void createService(Object args) {
        activity.runOnUiThread(listener::createService);
    }

    /** {name, cover}. */
    @JavascriptInterface
    public void sendSongName(Object args) throws JSONException {
        // args must be a JSONObject. A missing "name" throws JSONException back to the page before
        // anything is posted, while a missing cover becomes "".
        JSONObject js = (JSONObject) args;
        String name = js.getString("name");
        String cover = js.optString("cover");
        activity.runOnUiThread(() -> listener.sendSongName(name, cover));
    }

    /** true while playing. */
    @JavascriptInterface
    public void sendSongState(Object args) {
        // The argument is read through its text. true, or "true" in any case, gives true; anything
        // else, null included, gives false.
        activity.runOnUiThread(() -> listener.sendSongState(Boolean.valueOf(String.valueOf(args))));
    }

    @JavascriptInterface
    public void endService(Object args) {
        activity.runOnUiThread(listener::endService);
    }
}
