/*
 * Forwards ad requests to the helper class named in ClassesName through the base call method,
 * building type and argument arrays position for position. initSdk runs in this order: base setup,
 * then initExtraArgs for Android-login users only, then initConfig with eight strings, then init
 * with the context, a string and the temp open id. Most show methods append the result of
 * getSceneName. showSplashAd also passes the screen orientation. preLoad and loadNaviteAd are
 * overridden here, unlike in GromoreAD.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.UUtils;

import java.util.HashMap;

import wendu.dsbridge.CompletionHandler;

/**
 * Oppo广告
 */
public class OppoAd extends AdSdkInterfaceBase {

    /**
     * ClassesName is the target of every call below. BannerClassName is not read in this file.
     */
    public OppoAd(){
        BannerClassName = "com.calsanex.oppo_ad.BannerAdBuider";
        ClassesName = "com.calsanex.oppo_ad.OPPOAdHeloer";
    }

    @Override
    public void initSdk(Context context) {
        super.initSdk(context);

        // Extra details are sent before initConfig and init. Users without Android login skip
        // them.
        if(DataManager.getInstance().isAndroidLogin()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("app_id", "121");
            map.put("version", "1.1.16");
            map.put("userid", UUtils.getAndroidTempOpenId(context));
            map.put("enabledAnalytics",  DataManager.getInstance().getServerAdConfig("dc_open_userlog") == 1);

            String extraIds = JSON.toJSONString(map);
            Class[] cls = {String.class};
            Object[] objs = {extraIds};
            call(ClassesName, "initExtraArgs", cls, objs);
        }

        // 初始化广告信息
        Class[] sign2 = { String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
        // Eight empty strings, one for each String.class in sign2.
        Object[] params2 = {"", "", "", "", "", "", "", ""};
        call(ClassesName, "initConfig", sign2, params2);

        Class[] parameterTypes = new Class[]{ Context.class ,String.class, String.class};
        // The second argument is an empty string, and the temp open id is fetched again rather
        // than reused from the extras map.
        Object[] param = new Object[] { context, "", UUtils.getAndroidTempOpenId(context)};
        call(ClassesName, "init", parameterTypes, param);
    }

    @Override
    public void showBannerAds(Activity activity,LinearLayout bannerContainer, View.OnClickListener closeBannerAdClick, int oppobanneradTop){
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, LinearLayout.class, View.OnClickListener.class, int.class, String.class};
        Object[] param = new Object[] { activity, bannerContainer, closeBannerAdClick, oppobanneradTop, sceneName};
        // The helper method called here is showBanner, not showBannerAds as with the other
        // providers.
        call(ClassesName, "showBanner", parameterTypes, param);
    }

    @Override
    public void showSplashAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, boolean.class, String.class};
        // isScreenLandscape is evaluated at each call and passed as a primitive boolean, before
        // the scene name.
        Object[] param = new Object[] { activity, isScreenLandscape(activity) , sceneName};
        call(ClassesName, "showSplashAd", parameterTypes, param);
    }

    @Override
    public void preLoad(Activity activity) {
        // preLoadAds takes only the activity and no scene name.
        Class[] parameterTypes = new Class[]{Activity.class};
        Object[] param = new Object[] { activity };
        call(ClassesName, "preLoadAds", parameterTypes, param);
    }

    @Override
    public void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, CompletionHandler.class, String.class};
        Object[] param = new Object[] { activity, handler, sceneName};
        call(ClassesName, "showRewardVideoAd", parameterTypes, param);
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, String.class};
        Object[] param = new Object[] { activity, sceneName};
        call(ClassesName, "showInterstitialAd", parameterTypes, param);
    }

    @Override
    public void loadNaviteAd(Activity activity, String nativeID) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, String.class, String.class};
        Object[] param = new Object[] { activity, nativeID, sceneName};
        call(ClassesName, "loadNaviteAd", parameterTypes, param);
    }

    @Override
    public void showNativeNotificationAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, String.class};
        Object[] param = new Object[] { activity, sceneName};
        call(ClassesName, "showNativeNotificationAd", parameterTypes, param);
    }

}
