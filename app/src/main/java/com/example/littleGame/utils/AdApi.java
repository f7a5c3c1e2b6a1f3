/*
 * Receives ad calls from the page on the bridge thread and passes them to ReflectionCallUtil or to
 * the activity. Banner, interstitial, notification and reward calls are posted to the UI thread,
 * while the native ad calls run on the calling thread. When a switch is off, the call returns
 * without telling the page anything.
 */
package com.example.littleGame.utils;

import android.webkit.JavascriptInterface;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Bridge namespace "ad": the page's banner, interstitial, reward video and native ads, each forwarded to the
 * native call, behind the GameUtil switch (VIP, no-ad ticket, online) that governs that kind of ad.
 */
public class AdApi {
    private final BaseActivity activity;
    private final GameUtil gameUtil;

    /** gameUtil null: the activity's own. */
    public AdApi(BaseActivity activity, GameUtil gameUtil) {
        this.activity = activity;
        this.gameUtil = gameUtil;
    }

    /**
     * This is looked up on every call, so with a null gameUtil it follows whatever GameUtil the
     * activity holds at that moment.
     */
    private GameUtil gameUtil() {
        return gameUtil != null ? gameUtil : activity.getGameUtil();
    }

    /** The banner kind number. */
    @JavascriptInterface
    public void showBannerAd(Object args) {
        // For example, args 1 becomes "1" and then kind 1. A non-numeric argument makes parseInt
        // throw, and nothing is shown.
        int kind = Integer.parseInt(String.valueOf(args));
        activity.runOnUiThread(() -> activity.showBannerAd(kind));
    }

    @JavascriptInterface
    public void showInterstitialAd(Object args) {
        // When the switch is off the call does nothing, and the page gets no answer.
        if (gameUtil().isOpenInterstitialAd()) activity.runOnUiThread(() -> ReflectionCallUtil.showInterstitialAd(activity));
    }

    @JavascriptInterface
    public void showNativeNotificationAd(Object args) {
        if (gameUtil().isOpenNativeNotificationAd()) activity.runOnUiThread(() -> ReflectionCallUtil.showNativeNotificationAd(activity));
    }

    /** The reward answer ("1" when earned) comes back through the handler. */
    @JavascriptInterface
    public void showRewardVideoAd(Object args, CompletionHandler<String> handler) {
        // No switch is checked here, and args is ignored.
        activity.runOnUiThread(() -> ReflectionCallUtil.showRewardVideoAd(activity, handler));
    }

    /** {id, width, height}. */
    @JavascriptInterface
    public void createNaviteAd(Object args) throws JSONException {
        // The cast needs the bridge to deliver a JSONObject, and it runs before the switch check.
        // A missing key makes getString or getInt throw JSONException, which is passed on to the
        // bridge.
        JSONObject js = (JSONObject) args;
        // Unlike the show calls above, this is not posted to the UI thread.
        if (gameUtil().isOpenNativeAd()) ReflectionCallUtil.createNaviteAd(activity, js.getString("id"), js.getInt("width"), js.getInt("height"));
    }

    /** The ad id, as for each call below. */
    @JavascriptInterface
    public void loadNaviteAd(Object args) {
        // String.valueOf turns a null argument into the id "null".
        ReflectionCallUtil.loadNaviteAd(activity, String.valueOf(args));
    }

    /** {id, width, height}. */
    @JavascriptInterface
    public void updateNaviteAd(Object args) throws JSONException {
        JSONObject js = (JSONObject) args;
        // Unlike create and load, no activity is passed, so the ad is addressed by id alone.
        ReflectionCallUtil.updateNaviteAd(js.getString("id"), js.getInt("width"), js.getInt("height"));
    }

    /**
     * These three setters hand the page's handler, unchanged, along with the ad id as a string.
     */
    @JavascriptInterface
    public void setNaviteAdOnError(Object args, CompletionHandler<String> handler) {
        ReflectionCallUtil.setNaviteAdOnError(String.valueOf(args), handler);
    }

    @JavascriptInterface
    public void setNaviteAdOnLoad(Object args, CompletionHandler<String> handler) {
        ReflectionCallUtil.setNaviteAdOnLoad(String.valueOf(args), handler);
    }

    @JavascriptInterface
    public void setNaviteAdOnDestory(Object args, CompletionHandler<String> handler) {
        ReflectionCallUtil.setNaviteAdOnDestory(String.valueOf(args), handler);
    }

    @JavascriptInterface
    public void nativeAdShow(Object args) {
        ReflectionCallUtil.nativeAdShow(String.valueOf(args));
    }

    @JavascriptInterface
    public void nativeAdHide(Object args) {
        ReflectionCallUtil.nativeAdHide(String.valueOf(args));
    }

    @JavascriptInterface
    public void destoryNativeAd(Object args) {
        ReflectionCallUtil.destoryNativeAd(String.valueOf(args));
    }

    @JavascriptInterface
    public void closeNativeTask(Object args) {
        // args is ignored.
        activity.closeNativeTask();
    }
}
