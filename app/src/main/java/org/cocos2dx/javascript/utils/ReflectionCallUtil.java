/*
 * Routes the app's payment, login, share, push, analytics, device-id and ad requests to helper
 * classes, looking most of them up by name at run time so a feature whose library is not packaged
 * fails quietly instead of breaking the build or crashing. Each reflective wrapper packs its
 * arguments and matching parameter types into arrays and hands them to call. call makes a fresh
 * instance of the named class, invokes the public method, and on any failure logs it and completes
 * any CompletionHandler argument with an empty string. Ad requests skip reflection and go straight
 * to the AdSdkInterfaceManager singleton. The TTMonitor group adds persisted state: InitTTMonitor
 * decides once, by a random draw, whether that SDK runs, and the resume and pause hooks read the
 * stored decision.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;

import org.cocos2dx.javascript.LoggerSelf;
import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.service.SdkManager;

import java.lang.reflect.Method;

import wendu.dsbridge.CompletionHandler;

public class ReflectionCallUtil {

    /**
     * Returns whatever the invoked method returns, or null on any failure; every wrapper here
     * ignores that result. paramTypes must match the target's declared signature exactly, because
     * getMethod does no widening or subtype search. For example, an int argument needs int.class,
     * not Integer.class, even though it travels boxed inside params.
     */
    static public Object call(String className, String methodName, Class<?>[] paramTypes, Object... params) {
        try {
            // A ClassNotFoundException here is the usual outcome when the library is not in the
            // build. It lands in the catch below like any other failure.
            Class<?> clazz = Class.forName(className);
            // getMethod finds only public methods, inherited ones included, so a private or
            // package-private helper method is never reached.
            Method method = clazz.getMethod(methodName, paramTypes);
            // A new instance is built for every call, even when the target method is static, so
            // the helper class needs an accessible no-argument constructor. Any state a helper
            // keeps between two calls here must therefore live outside the instance. An exception
            // thrown inside the target arrives wrapped in InvocationTargetException and is handled
            // by the same catch.
            return method.invoke(clazz.newInstance(), params);
        } catch (Exception ex) {
            // The exception is logged only at debug level, so failed lookups do not appear in
            // error-level logs.
            Log.d("ReflectionCall", "ERR: className :" + className + " m:" + methodName, ex);
            // A handler among the params is still completed with an empty string when the call
            // fails. Without this, the caller waiting on the handler would never get an answer
            // when that library is absent.
            for (Object param : params) {
                // Handlers are matched only by type, so the loop completes each CompletionHandler
                // found among the params, whatever its declared result type.
                if (param instanceof CompletionHandler) {
                    ((CompletionHandler<String>) param).complete("");
                }
            }
            // A null return is the only sign of failure the caller gets.
            return null;
        }
    }

    static public void wechatAppPay(Activity act, String payReq) {
        Object[] params = new Object[]{act, payReq};
        // Of the two pay entry points, this one sends one request string, while wechatPay passes
        // app and partner ids separately.
        call("com.calsanex.libs.pay.CommonPay", "wechatAppPay", new Class[]{Activity.class, String.class}, params);
    }

    static public void wechatPay(Activity act, String appID, String partnerID, String objIntent) {
        Object[] params = new Object[]{act, appID, partnerID, objIntent};
        call("com.calsanex.libs.pay.CommonPay", "wechatPay", new Class[]{Activity.class, String.class, String.class, String.class}, params);
    }

    /**
     * The handler is the third argument, so if the pay class is missing, call completes it with an
     * empty string and the script side still gets an answer.
     */
    static public void alipay(Activity act, String orderInfo, CompletionHandler<String> completionHandler) {
        Object[] params = new Object[]{act, orderInfo, completionHandler};
        call("com.calsanex.libs.pay.CommonPay", "alipay", new Class[]{Activity.class, String.class, CompletionHandler.class}, params);
    }

    static public void preInitUMSdk(Context context, String key, String channel, String QQAccessToken) {
        Object[] params = new Object[]{context, key, channel, QQAccessToken};
        call("com.calsanex.libs.um.ShareUtil", "preInitUMSdk", new Class[]{Context.class, String.class, String.class, String.class}, params);
    }


    static public void InitUMOneclickLogin(Activity act) {
        String msg = "YOUR_UM_ONECLICK_LOGIN_SECRET";
        Object[] params = new Object[]{act, msg};
        call("com.calsanex.libs.um.ShareUtil", "Init", new Class[]{Activity.class, String.class}, params);
    }

    static public void initUMSdk(Context context, String key, String channel, String QQAccessToken) {

        // The device-channel registration runs before initUM. A failure here is swallowed by call,
        // so initUM still runs.
        Object[] miParams = new Object[]{context, "YOUR_DEVICE_CHANNEL_APP_ID", "YOUR_DEVICE_CHANNEL_APP_KEY", "YOUR_DEVICE_CHANNEL_ID_2", "YOUR_DEVICE_CHANNEL_SECRET_2"};
        call("com.calsanex.libs.um.ShareUtil", "registerDeviceChannel", new Class[]{Context.class, String.class, String.class, String.class, String.class}, miParams);

        // Same call as initUMShare; initUMSdk differs only by the device-channel registration made
        // before it.
        Object[] params = new Object[]{context, key, channel, QQAccessToken};
        call("com.calsanex.libs.um.ShareUtil", "initUM", new Class[]{Context.class, String.class, String.class, String.class}, params);

    }

    static public void initUMShare(Context context, String key, String channel, String QQAccessToken) {
        Object[] params = new Object[]{context, key, channel, QQAccessToken};
        call("com.calsanex.libs.um.ShareUtil", "initUM", new Class[]{Context.class, String.class, String.class, String.class}, params);
    }

    /**
     * The handler receives whatever result the push helper reports, or an empty string when the
     * helper cannot be reached.
     */
    static public void regsterUMPush(Context act, CompletionHandler<String> handler) {
        Object[] params = new Object[]{act, handler};
        call("com.calsanex.libs.um.ShareUtil", "regsterUMPush", new Class[]{Context.class, CompletionHandler.class}, params);
    }

    /**
     * Hands the current activity to the share helper before calls whose own arguments lack an
     * activity, such as logout, getThirdAuth and oneClickLogin. Because each call builds a new
     * instance, this has effect only if the helper keeps the activity beyond that instance.
     */
    private static void stepShareContext(Activity act) {
        Object[] params = new Object[]{act};
        call("com.calsanex.libs.um.ShareUtil", "stepContex", new Class[]{Activity.class}, params);
    }

    /**
     * The context step must come first, so the share board opens from the activity passed in here.
     */
    static public void openShareBoard(Activity act, String title, String subTitle, String url, CompletionHandler<Boolean> handler) {
        stepShareContext(act);
        Object[] params = new Object[]{act, title, subTitle, url, handler};
        call("com.calsanex.libs.um.ShareUtil", "openShareBoard", new Class[]{Activity.class, String.class, String.class, String.class, CompletionHandler.class}, params);
    }

    /**
     * Overload with a separate image URL. The extra String in paramTypes selects a different
     * openShareBoard on the helper class.
     */
    static public void openShareBoard(Activity act, String title, String subTitle, String shareUrl, String imageUrl, CompletionHandler<Boolean> handler) {
        stepShareContext(act);
        Object[] params = new Object[]{act, title, subTitle, shareUrl, imageUrl, handler};
        call("com.calsanex.libs.um.ShareUtil", "openShareBoard", new Class[]{Activity.class, String.class, String.class, String.class, String.class, CompletionHandler.class}, params);
    }

    /**
     * Four steps run in order: one-click init, context step, login, then the register event. The
     * register event is sent right after the login call returns, not after the handler completes,
     * so it does not wait for the login result.
     */
    static public void oneClickLogin(Activity act, CompletionHandler<String> handler) {
        InitUMOneclickLogin(act);
        stepShareContext(act);
        Object[] params = new Object[]{handler};
        call("com.calsanex.libs.um.ShareUtil", "oneClickLogin", new Class[]{CompletionHandler.class}, params);
        onGDTActionRegister();
    }

    /**
     * An empty type array selects the no-argument logout.
     */
    static public void logout(Activity act) {
        stepShareContext(act);
        Object[] params = new Object[]{};
        call("com.calsanex.libs.um.ShareUtil", "logout", new Class[]{}, params);
    }

    static public void getThirdAuth(Activity act, int type, CompletionHandler<String> handler) {
        stepShareContext(act);
        // type is boxed into params and unboxed by invoke, which is why paramTypes lists
        // int.class.
        Object[] params = new Object[]{type, handler};
        call("com.calsanex.libs.um.ShareUtil", "getThirdAuth", new Class[]{int.class, CompletionHandler.class}, params);
    }


    /**
     * Must run before the pay and login calls that use the same helper class, which presumably
     * need the SDK set up with these ids.
     */
    static public void initMiUnionHelperSDK(Context context, String appId, String appKey) {
        Object[] params = new Object[]{context, appId, appKey};
        call("com.calsanex.xiaomi_pay.MiUnionHelper", "initMiUnionHelperSDK", new Class[]{Context.class, String.class, String.class}, params);
    }

    /**
     * pay, loginMiAccout and autoLoginMiAccout all use the same helper class, with the handler as
     * the last argument.
     */
    static public void xiaomiPay(Activity act, String payInfo, CompletionHandler<String> handler) {
        Object[] params = new Object[]{act, payInfo, handler};
        call("com.calsanex.xiaomi_pay.MiUnionHelper", "pay", new Class[]{Activity.class, String.class, CompletionHandler.class}, params);
    }

    static public void miLogin(Activity act, CompletionHandler<String> handler) {
        Object[] params = new Object[]{act, handler};
        call("com.calsanex.xiaomi_pay.MiUnionHelper", "loginMiAccout", new Class[]{Activity.class, CompletionHandler.class}, params);
    }
    static public void miAutoLogin(Activity act, CompletionHandler<String> handler) {
        Object[] params = new Object[]{act, handler};
        call("com.calsanex.xiaomi_pay.MiUnionHelper", "autoLoginMiAccout", new Class[]{Activity.class, CompletionHandler.class}, params);
    }

    /**
     * The helper receives the activity once here; its later login and pay methods take no
     * activity.
     */
    static public void initHWUnionHelper(Activity act) {
        Object[] params = new Object[]{act};
        call("com.calsanex.huawei_pay.HWUnionHelper", "init", new Class[]{Activity.class}, params);
    }

    /**
     * huaweiLogin, huaweiAutoLogin and huaweiLogout differ only in the method name sent to the
     * helper.
     */
    static public void huaweiLogin(CompletionHandler<String> handler) {
        Object[] params = new Object[]{handler};
        call("com.calsanex.huawei_pay.HWUnionHelper", "huaweiLogin", new Class[]{CompletionHandler.class}, params);
    }

    static public void huaweiAutoLogin(CompletionHandler<String> handler) {
        Object[] params = new Object[]{handler};
        call("com.calsanex.huawei_pay.HWUnionHelper", "huaweiAutoLogin", new Class[]{CompletionHandler.class}, params);
    }

    static public void huaweiLogout(CompletionHandler<String> handler) {
        Object[] params = new Object[]{handler};
        call("com.calsanex.huawei_pay.HWUnionHelper", "huaweiLogout", new Class[]{CompletionHandler.class}, params);
    }

    /**
     * If the helper class is missing, the handler gets an empty string rather than a payment
     * result.
     */
    static public void huaweiPay(String orderInfo, String payData, CompletionHandler<String> handler) {
        Object[] params = new Object[]{orderInfo, payData, handler};
        call("com.calsanex.huawei_pay.HWUnionHelper", "huaweiPay", new Class[]{String.class, String.class, CompletionHandler.class}, params);
    }

    static public void checkMissOrders(CompletionHandler<String> handler) {
        Object[] params = new Object[]{handler};
        call("com.calsanex.huawei_pay.HWUnionHelper", "checkMissOrders", new Class[]{CompletionHandler.class}, params);
    }

    static public void retCheckPaySign(String paySign, CompletionHandler<String> handler) {
        Object[] params = new Object[]{paySign, handler};
        call("com.calsanex.huawei_pay.HWUnionHelper", "retCheckPaySign", new Class[]{String.class, CompletionHandler.class}, params);
    }

    /**
     * Forwards every activity result to the helper unfiltered, so the helper must ignore request
     * codes it does not own.
     */
    static public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] params = new Object[]{requestCode, resultCode, data};
        call("com.calsanex.huawei_pay.HWUnionHelper", "onActivityResult", new Class[]{int.class, int.class, Intent.class}, params);
    }

    /**
     * isDebug is boxed into params and matched by boolean.class.
     */
    static public void initVivoHelperSDK(Context context, boolean isDebug, String cpId, String appId) {
        Object[] params = new Object[]{context, isDebug, cpId, appId};
        call("com.calsanex.vivo_pay.VivoUnionHelper", "initSdk", new Class[]{Context.class, boolean.class, String.class, String.class}, params);
    }

    /**
     * Unlike the other pay calls, this one takes no handler, so a failure leaves nothing to
     * complete.
     */
    static public void vivoPay(String payInfo, int price) {
        Object[] params = new Object[]{payInfo, price};
        call("com.calsanex.vivo_pay.VivoUnionHelper", "vivoPay", new Class[]{String.class, int.class}, params);
    }

    /**
     * Both int values and the boolean are boxed in params, matching the int.class and
     * boolean.class entries in paramTypes.
     */
    static public void onEventPurchase(String orderType, String productName, String currencyType, int totalFee, String orderId, boolean success, int quantity) {
        Object[] params = new Object[]{orderType, productName, currencyType, totalFee, orderId, success, quantity};
        call("com.calsanex.libs.ttmonitor.DataAnalysis", "onEventPurchase", new Class[]{String.class, String.class, String.class, int.class, String.class, boolean.class, int.class}, params);
    }

    /**
     * Sets up the action helper that onGDTActionEvent and onGDTActionRegister call later.
     */
    static public void GDTActionInit(Context context, String uid, String source) {
        Object[] params = new Object[]{context, uid, source};
        call("com.calsanex.gdtaction.GDTActionHelper", "init", new Class[]{Context.class, String.class, String.class}, params);
    }

    static public void onGDTActionEvent(String event) {
        Object[] params = new Object[]{};
        // Only the exact string "onNextDay" selects onNextDaySatrt; any other value, including
        // "onNextday", selects onStartApp. A null event throws NullPointerException here, outside
        // call's try block.
        call("com.calsanex.gdtaction.GDTActionHelper", event.equals("onNextDay") ? "onNextDaySatrt" : "onStartApp", new Class[]{}, params);
    }

    /**
     * Also triggered by oneClickLogin after its login request.
     */
    static public void onGDTActionRegister() {
        Object[] params = new Object[]{};
        call("com.calsanex.gdtaction.GDTActionHelper", "onRegisterAction", new Class[]{}, params);
    }

    static public void getOaid(Context act, CompletionHandler<String> handler) {
        Object[] params = new Object[]{act, handler};
        // When this lookup fails, call still completes the handler with an empty string.
        call("com.calsanex.libs.oaid.MiitHelper", "getDeviceIds", new Class[]{Context.class, CompletionHandler.class}, params);
    }

    /**
     * Kept callable for existing callers; getOaid covers device ids through the same helper class.
     */
    @Deprecated
    static public void InitEntry(Context act) {
        Object[] params = new Object[]{act};
        call("com.calsanex.libs.oaid.MiitHelper", "InitEntry", new Class[]{Context.class}, params);
    }

    /**
     * Shared class name for every call in the group below; it is a plain static field, so changing
     * it redirects all of them at once.
     */
    static String OPPO_GAME_CLASS = "com.calsanex.lib.oppogame.OPPOGameSdkHelper";

    static public void initOPPOGameSdk(Context context) {
        // The second argument is passed empty.
        Object[] params = new Object[]{context, ""};
        call(OPPO_GAME_CLASS, "initSdk", new Class[]{Context.class, String.class}, params);
    }

    static public void oppoGameLogin(Context context, CompletionHandler<String> handler) {
        Object[] params = new Object[]{context, handler};
        call(OPPO_GAME_CLASS, "login", new Class[]{Context.class, CompletionHandler.class}, params);
    }

    /**
     * The handler receives the token result, or an empty string when the class or method is
     * missing.
     */
    static public void oppoGameToken(CompletionHandler<String> handler) {
        Object[] params = new Object[]{handler};
        call(OPPO_GAME_CLASS, "getTokenAndSsoId", new Class[]{CompletionHandler.class}, params);
    }

    /**
     * Pays against an order id; oppoGamePayResult can later check the same order id.
     */
    static public void oppoGamePay(Activity activity, String orderId, CompletionHandler<String> handler) {
        Object[] params = new Object[]{activity, orderId, handler};
        call(OPPO_GAME_CLASS, "pay", new Class[]{Activity.class, String.class, CompletionHandler.class}, params);
    }

    /**
     * The handler gets an empty string if the check cannot be made, so an empty answer does not
     * confirm the payment failed.
     */
    static public void oppoGamePayResult(String orderId, CompletionHandler<String> handler) {
        Object[] params = new Object[]{orderId, handler};
        call(OPPO_GAME_CLASS, "checkPayResult", new Class[]{String.class, CompletionHandler.class}, params);
    }

    /**
     * This and jumpLeisureSubject return nothing and take no handler.
     */
    static public void oppoGameExit(Activity activity) {
        Object[] params = new Object[]{activity};
        call(OPPO_GAME_CLASS, "onExit", new Class[]{Activity.class}, params);
    }

    static public void oppoGameJumpLeisureSubject() {
        Object[] params = new Object[]{};
        call(OPPO_GAME_CLASS, "jumpLeisureSubject", new Class[]{}, params);
    }

    /**
     * Ad calls bypass call, so exceptions from the manager reach the caller, and handlers are not
     * completed automatically on failure.
     */
    static public void showSplash(Activity activity) {
        AdSdkInterfaceManager.getInstance().showSplashAd(activity);
    }

    static public void showInterstitialAd(Activity activity) {
        AdSdkInterfaceManager.getInstance().showInterstitialAd(activity);
    }

    /**
     * The handler is passed straight to the manager, which alone decides when and with what it
     * completes.
     */
    static public void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        AdSdkInterfaceManager.getInstance().showRewardVideoAd(activity, handler);
    }

    static public void showBanners(Activity activity, LinearLayout container, View.OnClickListener clickCallBack, int numId) {
        // numId 3 is rejected before reaching the manager; the log line only records that the
        // banner was skipped.
        if (numId == 3) {
            Log.e("ADERR", "showBannerAds:  退出显示广告 ");
            return;
        }
        AdSdkInterfaceManager.getInstance().showBannerAds(activity, container, clickCallBack, numId);
    }

    /**
     * Forwards the delay setting unchanged; how time is read is left to the manager.
     */
    static public void setBannerAgainShowTime(int time) {
        AdSdkInterfaceManager.getInstance().setBannerAgainShowTime(time);
    }

    static public void showNativeNotificationAd(Activity activity) {
        AdSdkInterfaceManager.getInstance().showNativeNotificationAd(activity);
    }

    /**
     * countId keys each native ad; the load, update, listener, show, hide and destroy calls below
     * look it up with the same id.
     */
    static public void createNaviteAd(Activity activity, String countId, int width, int height) {
        AdSdkInterfaceManager.getInstance().createNaviteAd(activity, countId, width, height);
    }

    /**
     * Expected after createNaviteAd for the same countId.
     */
    static public void loadNaviteAd(Activity activity, String countId) {
        AdSdkInterfaceManager.getInstance().loadNaviteAd(activity, countId);
    }

    static public void updateNaviteAd(String countId, int width, int height) {
        AdSdkInterfaceManager.getInstance().updateNaviteAd(countId, width, height);
    }

    /**
     * The three listener setters register handlers per countId for error, load and destroy events.
     */
    static public void setNaviteAdOnError(String countId, CompletionHandler<String> handler) {
        AdSdkInterfaceManager.getInstance().setNaviteAdOnError(countId, handler);
    }

    static public void setNaviteAdOnLoad(String countId, CompletionHandler<String> handler) {
        AdSdkInterfaceManager.getInstance().setNaviteAdOnLoad(countId, handler);
    }

    static public void setNaviteAdOnDestory(String countId, CompletionHandler<String> handler) {
        AdSdkInterfaceManager.getInstance().setNaviteAdOnDestory(countId, handler);
    }

    /**
     * nativeAdShow and nativeAdHide toggle a created ad; destoryNativeAd ends it.
     */
    static public void nativeAdShow(String countId) {
        AdSdkInterfaceManager.getInstance().nativeAdShow(countId);
    }

    static public void nativeAdHide(String countId) {
        AdSdkInterfaceManager.getInstance().nativeAdHide(countId);
    }

    static public void destoryNativeAd(String countId) {
        AdSdkInterfaceManager.getInstance().destoryNativeAd(countId);
    }

    // 初始Gameanalytics
    static public void GameanalyticsSdkInit(Activity activity) {
        // The two string arguments are passed empty.
        Object[] params = new Object[]{activity, "", ""};
        call("com.calsanex.libs.gameanalytics.YYWLGameanalytics", "initSdk", new Class[]{Activity.class, String.class, String.class}, params);
    }

    /****oceanengine*****/
    static void _InitTTMonitor(Context context) {
        // The fourth argument passes the stored user-agreement flag, so the SDK starts with
        // whatever consent was recorded at launch time.
        Object[] params = new Object[]{context, "", "xiaomi", PersistenceData.getInstance().isConfirmUserAgreement()};
        call("com.calsanex.libs.ttmonitor.TTInit", "initSdk", new Class[]{Context.class, String.class, String.class, boolean.class}, params);
        // Logged after the call however it went, since call swallows failures; the step shows the
        // attempt, not success.
        LoggerSelf.LogStep("init_oceanengine");
    }

    /**
     * Separate from initSdk; callers decide when the SDK starts after init.
     */
    public static void TTMonitorStart() {
        Object[] param = new Object[]{};
        call("com.calsanex.libs.ttmonitor.TTInit", "Start", new Class[]{}, param);
        LoggerSelf.LogStep("init_oceanengine_start");
    }

    /**
     * 需要初始化字节SDK
     */
    public static boolean InitTTMonitor(Context context) {
        // When the SDK manager says the SDK is not needed, nothing is read or stored and false is
        // returned.
        if (!SdkManager.getInstance().needTTMonitorSdk()) {
            return false;
        }
        // Stored status: -1 means undecided, 1 means chosen to run, and 0 means chosen not to run.
        // Returns true only when _InitTTMonitor was called this time.
        int initStatus = PersistenceData.getInstance().getInitTTMonitorStatus();
        if (initStatus == -1)//未初始化服务器参数
        {
            //随机进行激活
            int activNumber = DataManager.getInstance().getServerAdConfig("dc_oceanengine");

            // activNumber acts as a percentage. Math.random()*100 lies in [0, 100), so with
            // activNumber 30 a draw of 29.9 gives 1 and 30.0 gives 0. A value of 0 never activates
            // and 100 or more always does.
            int status = Math.random() * 100 < activNumber ? 1 : 0;

            // The draw is stored whether it gives 1 or 0, so each install draws once and later
            // launches follow the stored branch without drawing again.
            PersistenceData.getInstance().setInitTTMonitorStatus(status);
            if (status == 1) {
                _InitTTMonitor(context);
                return true;
            }
        } else if (initStatus == 1)//已要被激活
        {
            // Devices drawn in earlier launches initialise on every start without a new draw.
            _InitTTMonitor(context);
            return true;
        }
        // Reached for a stored 0, for a fresh draw of 0, and for any other stored value.
        return false;
    }

    /**
     * 应用OnResume时调埋
     */
    public static void TTMonitorOnResume(Context context) {
        // Same gate as InitTTMonitor, so the hooks stay silent when the SDK is switched off.
        if (!SdkManager.getInstance().needTTMonitorSdk())
            return;

        // Only a stored 1 forwards the event, so an undecided install, still at -1, sends nothing
        // until InitTTMonitor has run.
        if (PersistenceData.getInstance().getInitTTMonitorStatus() == 1) {
            Object[] params = new Object[]{context};
            call("com.calsanex.libs.ttmonitor.TTInit", "onResume", new Class[]{Context.class}, params);
        }
    }

    /**
     * 应用OnPause时调埋
     */
    public static void TTMonitorOnPause(Context context) {
        // Mirrors TTMonitorOnResume, so pause events reach the SDK only on installs where resume
        // events do.
        if (!SdkManager.getInstance().needTTMonitorSdk())
            return;
        if (PersistenceData.getInstance().getInitTTMonitorStatus() == 1) {
            Object[] params = new Object[]{context};
            call("com.calsanex.libs.ttmonitor.TTInit", "onPause", new Class[]{Context.class}, params);
        }
    }
    /****oceanengine End*****/


    static public void onUserAgreed(Activity activity) {
        // Tells the game helper that the user accepted the agreement; the other methods here use
        // the same helper class.
        Object[] params = new Object[]{activity};
        call("com.calsanex.xiaomi.game.Helper", "onUserAgreed", new Class[]{Activity.class}, params);
    }

    static public void MiLogin(Activity activity, CompletionHandler<String> handler) {
        Object[] params = new Object[]{activity, handler};
        call("com.calsanex.xiaomi.game.Helper", "login", new Class[]{Activity.class, CompletionHandler.class}, params);
    }

    static public void MiExit(Activity activity) {
        Object[] params = new Object[]{activity};
        call("com.calsanex.xiaomi.game.Helper", "exit", new Class[]{Activity.class}, params);
    }

    /**
     * accountId is passed straight to the helper along with the handler, which gets an empty
     * string if the call fails.
     */
    static public void MiPay(Activity activity, String accountId, CompletionHandler<String> handler) {
        Object[] params = new Object[]{activity, accountId, handler};
        call("com.calsanex.xiaomi.game.Helper", "pay", new Class[]{Activity.class, String.class, CompletionHandler.class}, params);
    }

    /**
     * Opens an activity inside the ad helper library, reached by reflection unlike the other ad
     * calls.
     */
    static public void openTiktokVideoActivity(Activity activity) {
        Object[] params = new Object[]{activity};
        call("com.calsanex.libs.gromoread.GromoreAdHelper", "openTiktokVideoActivity", new Class[]{Activity.class}, params);
    }

    static public void InitTenjin(Context context) {
        String tenjinKey = "";
        // The reflective init runs only when the key is non-empty.
        if (!TextUtils.isEmpty(tenjinKey)) {
            Object[] params = new Object[]{context, tenjinKey};
            call("com.calsanex.libs.tenjin.InitHelper", "Init", new Class[]{Context.class, String.class}, params);
        }
    }
}
