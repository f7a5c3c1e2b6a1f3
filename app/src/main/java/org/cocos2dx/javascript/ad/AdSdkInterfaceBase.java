/*
 * Forwards each ad operation by name to a static method of a helper class, so a provider is
 * reached only through the class-name strings its subclass sets. Lookups that fail are soft: call
 * logs the error and returns null, and the ad is simply not shown. initSdk only marks the SDK as
 * started in GameUtil, and preLoad does nothing unless a provider overrides it.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.example.littleGame.game.GameUtil;

import java.lang.reflect.Method;

import wendu.dsbridge.CompletionHandler;

/**
 * One ad provider. Each default reaches the same-named static method of the helper class named by
 * ClassesName (banner timing: BannerClassName) by reflection; a provider overrides what differs.
 */
public class AdSdkInterfaceBase {
    /**
     * Each subclass constructor sets this. Left null, every forwarded call becomes a no-op.
     */
    public String ClassesName;
    public String BannerClassName;

    /**
     * Calls a static method by name; no class name, or a missing class or method (logged), gives
     * null.
     */
    public static Object call(String className, String methodName, Class<?>[] types, Object... args) {
        if (className == null) return null;
        try {
            // getMethod finds only public methods with exactly these parameter types, so a helper
            // that declares Integer where int is listed will not match.
            Method method = Class.forName(className).getMethod(methodName, types);
            // A null receiver works only for static methods. Every caller here discards the value
            // the helper returns.
            return method.invoke(null, args);
        } catch (Throwable e) {
            Log.e("AdSdkInterface", "call " + className + "." + methodName + " failed", e);
            return null;
        }
    }

    public String getSceneName(Activity activity) {
        // The simple class name, for example "MainActivity" without its package.
        return activity.getClass().getSimpleName();
    }

    public boolean isScreenLandscape(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Compares the current pixel size: 1920x1080 gives true, and a square screen counts as
        // portrait.
        return dm.widthPixels > dm.heightPixels;
    }

    public void initSdk(Context context) {
        // This only sets the flag. A provider that needs a real start-up overrides this method.
        GameUtil.setIsAdSdkInited(true);
    }

    public void initSdk(Application application) {
        // The cast selects the Context overload, so a subclass that overrides initSdk(Context) is
        // also reached when it is started with an Application.
        initSdk((Context) application);
    }

    public void showSplashAd(Activity activity) {
        call(ClassesName, "showSplashAd", new Class[]{Activity.class}, activity);
    }

    public void showInterstitialAd(Activity activity) {
        call(ClassesName, "showInterstitialAd", new Class[]{Activity.class}, activity);
    }

    public void showBannerAds(Activity activity, LinearLayout bannerContainer, View.OnClickListener closeBannerAdClick, int oppobanneradTop) {
        // int.class matches a primitive int parameter, and invoke unboxes the boxed argument.
        call(ClassesName, "showBannerAds", new Class[]{Activity.class, LinearLayout.class, View.OnClickListener.class, int.class},
                activity, bannerContainer, closeBannerAdClick, oppobanneradTop);
    }

    public void setBannerAgainShowTime(int time) {
        // Uses BannerClassName and the helper method name setCloseResumeTime, which differ from
        // this method's own name.
        call(BannerClassName, "setCloseResumeTime", new Class[]{int.class}, time);
    }

    public void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        // The page gets an answer only if the helper completes the handler. When call fails here,
        // nothing completes it.
        call(ClassesName, "showRewardVideoAd", new Class[]{Activity.class, CompletionHandler.class}, activity, handler);
    }

    public void showNativeNotificationAd(Activity activity) {
        call(ClassesName, "showNativeNotificationAd", new Class[]{Activity.class}, activity);
    }

    public void createNaviteAd(Activity activity, String adId, int width, int height) {
        // Names such as createNaviteAd are looked up exactly as written, so helper methods must be
        // spelled the same way.
        call(ClassesName, "createNaviteAd", new Class[]{Activity.class, String.class, int.class, int.class}, activity, adId, width, height);
    }

    public void loadNaviteAd(Activity activity, String adId) {
        call(ClassesName, "loadNaviteAd", new Class[]{Activity.class, String.class}, activity, adId);
    }

    public void updateNaviteAd(String adId, int width, int height) {
        call(ClassesName, "updateNaviteAd", new Class[]{String.class, int.class, int.class}, adId, width, height);
    }

    public void setNaviteAdOnError(String adId, CompletionHandler<String> handler) {
        call(ClassesName, "setNaviteAdOnError", new Class[]{String.class, CompletionHandler.class}, adId, handler);
    }

    public void setNaviteAdOnLoad(String adId, CompletionHandler<String> handler) {
        call(ClassesName, "setNaviteAdOnLoad", new Class[]{String.class, CompletionHandler.class}, adId, handler);
    }

    public void setNaviteAdOnDestory(String adId, CompletionHandler<String> handler) {
        call(ClassesName, "setNaviteAdOnDestory", new Class[]{String.class, CompletionHandler.class}, adId, handler);
    }

    public void nativeAdShow(String adId) {
        call(ClassesName, "nativeAdShow", new Class[]{String.class}, adId);
    }

    public void nativeAdHide(String adId) {
        call(ClassesName, "nativeAdHide", new Class[]{String.class}, adId);
    }

    public void destoryNativeAd(String adId) {
        call(ClassesName, "destoryNativeAd", new Class[]{String.class}, adId);
    }

    public void preLoad(Activity activity) {
    }
}
