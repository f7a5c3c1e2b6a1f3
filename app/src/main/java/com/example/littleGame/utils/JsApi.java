/*
 * Turns each page call into a call on the activity, on its GameUtil or on UUtils. Calls that touch
 * views or start games are posted with runOnUiThread. Calls that return a value run on the bridge
 * thread, and the page waits for the answer. Calls with a handler return at once and answer later
 * through it.
 */
package com.example.littleGame.utils;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.game.GameManager;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.PayInfo;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Default bridge namespace: each page method forwards to the native method of the same name. A single argument
 * comes as the value itself, several as a JSON object with the keys named here.
 */
public class JsApi {
    private final BaseActivity activity;

    public JsApi(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * This is read from the activity whenever it is evaluated, so it follows whatever GameUtil the
     * activity holds at that moment.
     */
    private GameUtil gameUtil() {
        return activity.getGameUtil();
    }

    /**
     * args is ignored, and the call runs on the bridge thread.
     */
    @JavascriptInterface
    public void openMiniGamePlatform(Object args) throws JSONException {
        activity.openParentCentert();
    }

    @JavascriptInterface
    public void openCommonMall(Object args) {
        // This is called directly on the bridge thread, unlike openUnionMall below, which is
        // posted to the UI thread.
        activity.openCommonMall();
    }

    @JavascriptInterface
    public void openUnionMall(Object args) {
        activity.runOnUiThread(activity::openUnionMall);
    }

    @JavascriptInterface
    public void backToGameActivity(Object args) {
        activity.backToGameActivity();
    }

    @JavascriptInterface
    public void pauseWebview(Object args) {
        activity.pauseWebview();
    }

    @JavascriptInterface
    public void resumeWebview(Object args) {
        activity.resumeWebview();
    }

    @JavascriptInterface
    public void ShowConfirmUserAgreementDialog(Object args) {
        // The argument's string form is the text, and the dialog is built on the UI thread.
        activity.runOnUiThread(() -> activity.ShowConfirmUserAgreementDialog(String.valueOf(args)));
    }

    @JavascriptInterface
    public void setRequestPermissionsCallbck(Object args, CompletionHandler<String> handler) {
        activity.setRequestPermissionsCallbck(handler);
    }

    @JavascriptInterface
    public void checkAndRequestPermissions(Object args) {
        activity.checkAndRequestPermissions();
    }

    @JavascriptInterface
    public void addTimedTask(Object args) {
        // The task name is the argument's string form, and a null argument becomes "null".
        activity.addTimedTask(String.valueOf(args));
    }

    /** {url, path, gameid}: download (or unzip) the game with the loading view, then start it. */
    @JavascriptInterface
    public void showLoadingView(Object args) throws JSONException {
        ((StartGameActivity) activity).showLoadingView(args);
    }

    /** {gameid, url}: start the game, downloading it from url when it is missing or old. */
    @JavascriptInterface
    public void runGame(Object args) throws JSONException {
        // The cast needs a JSONObject argument, and a missing gameid throws JSONException to the
        // bridge before anything is started.
        JSONObject js = (JSONObject) args;
        GameManager manager = new GameManager(activity, js.getString("gameid"));
        // optString gives "" when url is absent instead of throwing.
        manager.setDownloadUrl(js.optString("url"));
        // The game goes into history here on the bridge thread, before the posted runGame
        // executes.
        manager.setGameHistory(js.getString("gameid"));
        // Because runGame is posted, this method returns to the page before the game starts.
        activity.runOnUiThread(manager::runGame);
    }

    @JavascriptInterface
    public void randomPalyGame(Object args) {
        // The bound method reference evaluates gameUtil() now, on the bridge thread, so the
        // GameUtil is fixed before posting.
        activity.runOnUiThread(gameUtil()::randomPalyGame);
    }

    @JavascriptInterface
    public void quitApp(Object args) {
        // The GameUtil is bound in the same way as above, and quitApp then runs on the UI thread.
        activity.runOnUiThread(gameUtil()::quitApp);
    }

    /** "wx://cache/..." or "wx://user/..." to the real path. */
    @JavascriptInterface
    public String parseRealPath(Object args) {
        // This is returned synchronously, so the page gets the real path as the call's value.
        return gameUtil().parseRealPath(String.valueOf(args));
    }

    @JavascriptInterface
    public boolean existGameFile(Object args) {
        return gameUtil().existGameFile(String.valueOf(args));
    }

    /** A real path ("/data/...") or an asset path; the text comes back through the handler. */
    @JavascriptInterface
    public void readFile(Object args, CompletionHandler<String> handler) {
        // ReadFile is created and started on the UI thread, and the text reaches the page later
        // through handler.
        activity.runOnUiThread(() -> new ReadFile(handler, activity).execute(String.valueOf(args)));
    }

    @JavascriptInterface
    public void readFileByPackage(Object args, CompletionHandler<String> handler) {
        // Here gameUtil() sits inside the lambda, so it is read on the UI thread when the task
        // starts, not on the bridge thread.
        activity.runOnUiThread(() -> new ReadFileByPackage(handler, gameUtil().getGamePackageManager()).execute(String.valueOf(args)));
    }

    @JavascriptInterface
    public boolean getIsVip(Object args) {
        // These three answers come synchronously from GameUtil's current state.
        return gameUtil().getIsVip();
    }

    @JavascriptInterface
    public boolean isLogin(Object args) {
        return gameUtil().isLogin();
    }

    @JavascriptInterface
    public String getLoginOpenId(Object args) {
        return gameUtil().getLoginOpenId();
    }

    @JavascriptInterface
    public void miLogin(Object args, CompletionHandler<String> handler) {
        // The login and logout calls are not posted; they reach the activity on the bridge thread
        // with the handler unchanged.
        activity.miLogin(handler);
    }

    @JavascriptInterface
    public void miAutoLogin(Object args, CompletionHandler<String> handler) {
        activity.miAutoLogin(handler);
    }

    @JavascriptInterface
    public void huaweiLogin(Object args, CompletionHandler<String> handler) {
        activity.huaweiLogin(handler);
    }

    @JavascriptInterface
    public void huaweiAutoLogin(Object args, CompletionHandler<String> handler) {
        activity.huaweiAutoLogin(handler);
    }

    @JavascriptInterface
    public void huaweiLogout(Object args, CompletionHandler<String> handler) {
        activity.huaweiLogout(handler);
    }

    @JavascriptInterface
    public void oneClickLogin(Object args, CompletionHandler<String> handler) {
        activity.oneClickLogin(handler);
    }

    @JavascriptInterface
    public void logout(Object args, CompletionHandler<String> handler) {
        activity.logout(handler);
    }

    /** The auth channel number. */
    @JavascriptInterface
    public void getThirdAuth(Object args, CompletionHandler<String> handler) {
        // For example, "2" becomes channel 2; a non-numeric argument makes parseInt throw.
        activity.getThirdAuth(Integer.parseInt(String.valueOf(args)), handler);
    }

    @JavascriptInterface
    public void checkMissOrders(Object args, CompletionHandler<String> handler) {
        activity.checkMissOrders(handler);
    }

    @JavascriptInterface
    public void notifyOrderOver(Object args, CompletionHandler<String> handler) {
        activity.notifyOrderOver(String.valueOf(args), handler);
    }

    @JavascriptInterface
    public void xiaomiPay(Object args, CompletionHandler<String> handler) {
        activity.xiaomiPay(String.valueOf(args), handler);
    }

    /** {orderInfo, productId}. */
    @JavascriptInterface
    public void huaweiPay(Object args, CompletionHandler<String> handler) throws JSONException {
        // Both keys are required, and a missing one throws JSONException to the bridge.
        activity.huaweiPay(((JSONObject) args).getString("orderInfo"), ((JSONObject) args).getString("productId"), handler);
    }

    @JavascriptInterface
    public void alipay(Object args, CompletionHandler<String> handler) {
        activity.alipay(String.valueOf(args), handler);
    }

    /** {appId, userName, order_info}. */
    @JavascriptInterface
    public void wechatPay(Object args, CompletionHandler<String> handler) {
        // String.valueOf of the bridge's JSONObject gives its JSON text, which fastjson maps onto
        // PayInfo's setters.
        activity.wechatPay(JSON.parseObject(String.valueOf(args), PayInfo.class), handler);
    }

    @JavascriptInterface
    public void wechatAppPay(Object args, CompletionHandler<String> handler) {
        activity.wechatAppPay(String.valueOf(args), handler);
    }

    /** {title, content, imageUrl, url}, each optional. */
    @JavascriptInterface
    public void openShareBoard(Object args, CompletionHandler<Boolean> handler) {
        // Any argument that is not an object, null included, shares with every field left unset.
        JSONObject js = args instanceof JSONObject ? (JSONObject) args : new JSONObject();
        // title, content and imageUrl default to null, but url defaults to "", and the board opens
        // on the UI thread.
        activity.runOnUiThread(() -> activity.openShareBoard(js.optString("title", null), js.optString("content", null),
                js.optString("imageUrl", null), js.optString("url", ""), handler));
    }

    @JavascriptInterface
    public String getNetworkType(Object args) {
        // The network answers are computed synchronously on the bridge thread.
        return UUtils.getNetworkType(activity);
    }

    @JavascriptInterface
    public boolean isNetworkAvailable(Object args) {
        return UUtils.isNetworkAvailable(activity);
    }

    @JavascriptInterface
    public String getAndroidReal(Object args) {
        return UUtils.getAndroidReal(activity);
    }

    /** The apk url; progress and "true"/"false" come back through the handler. */
    @JavascriptInterface
    public void downLoadApk(Object args, CompletionHandler<String> handler) {
        // This is not posted to the UI thread; the activity and handler go to GameUtil.downLoadApk
        // as they are.
        GameUtil.downLoadApk(activity, String.valueOf(args), handler);
    }

    @JavascriptInterface
    public void CreateShortCut(Object args) throws FileNotFoundException {
        // This runs on the bridge thread, and a FileNotFoundException from UUtils.CreateShortCut
        // is passed on to the bridge.
        UUtils.CreateShortCut(activity);
    }

    @JavascriptInterface
    public void setPtimatyClip(Object args) {
        // This is posted to the UI thread with the argument's string form.
        activity.runOnUiThread(() -> UUtils.setPtimatyClip(activity, String.valueOf(args)));
    }

    /** A picture path; the answer is saveAlbum's code. */
    @JavascriptInterface
    public int saveAlbum(Object args) {
        // This runs synchronously, so the page receives saveAlbum's code as the return value.
        return UUtils.saveAlbum(activity, String.valueOf(args));
    }
}
