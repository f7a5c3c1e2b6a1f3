/*
 * Drives the helper class named in ClassesName through the base class's call method, which takes a
 * method name, a parameter-type array and a matching argument array. initSdk runs three steps in
 * order. First the ad slot ids go through initAdArgs. Next, for an Android-login user only, a JSON
 * string of app and user details goes through initExtraArgs. Last comes initSdk with the context,
 * an app id, the consent flag, the app name and the temp open id. Each show method appends the
 * result of getSceneName as its final argument. Methods not overridden here, such as preLoad and
 * loadNaviteAd, fall back to the base class.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.UUtils;
import com.calsanex.bbhlxj.R;

import java.util.HashMap;

import wendu.dsbridge.CompletionHandler;

/**
 * gromore广告
 */
public class GromoreAD extends AdSdkInterfaceBase {
    /**
     * ClassesName is the target of every call in this file. BannerClassName is set but not read
     * here.
     */
    public GromoreAD(){
        BannerClassName = "com.calsanex.libs.gromoread.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.gromoread.GromoreAdHelper";
    }

    @Override
    public void initSdk(Context context) {
        // Base setup runs before any helper call.
        super.initSdk(context);

        /* Gromore 广告ID */
        Class[] sig = {String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
        // Splitting on ';' yields ten strings, one for each String.class entry in sig. Changing
        // the count on either side breaks the pairing.
        Object[] obs = "947616011;948381388;948381387;887668192;947616015;947616016;947616013;947616014;%GROMORE_AD_INTERSTITIALFULL%;%GROMORE_AD_INTERSTITIALFULL_LAND%".split(";");
        call(ClassesName, "initAdArgs", sig, obs);

        // Users without Android login skip initExtraArgs entirely.
        if(DataManager.getInstance().isAndroidLogin()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("app_id", "121");
            map.put("version", "1.1.16");
            map.put("userid", UUtils.getAndroidTempOpenId(context));
            // enabledAnalytics is true only when the server config dc_open_userlog equals 1. Any
            // other value, including a missing one that reads as something else, gives false.
            map.put("enabledAnalytics",  DataManager.getInstance().getServerAdConfig("dc_open_userlog") == 1);

            // fastjson turns the map into a single JSON string, which is then passed as the one
            // String argument.
            String extraIds = JSON.toJSONString(map);
            Class[] cls = {String.class};
            Object[] objs = {extraIds};
            call(ClassesName, "initExtraArgs", cls, objs);
        }

        // Types pair with arguments by position: context, app id, consent flag, app name and temp
        // open id. The consent flag is declared as primitive boolean.class while the argument
        // array holds it boxed.
        Class[] parameterTypes = new Class[]{ Context.class ,String.class, boolean.class, String.class, String.class};
        String appName =  context.getResources().getString(R.string.app_name);
        // The consent flag is read from PersistenceData at this moment, so the helper sees the
        // user-agreement state as it was at initialisation.
        Object[] param = new Object[] { context, "5052711" ,PersistenceData.getInstance().isConfirmUserAgreement(), appName, UUtils.getAndroidTempOpenId(context)};
        call(ClassesName, "initSdk", parameterTypes, param);
    }

    @Override
    public void showSplashAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, String.class};
        Object[] param = new Object[] { activity, sceneName};
        call(ClassesName, "showSplashAdActivity", parameterTypes, param);
    }

    @Override
    public void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        String sceneName = getSceneName(activity);
        // The handler is passed through unchanged, so the helper is the one that completes it.
        Class[] parameterTypes = new Class[]{Activity.class, CompletionHandler.class, String.class};
        Object[] param = new Object[] { activity, handler, sceneName};
        call(ClassesName, "showRewardVideoAd", parameterTypes, param);
    }

    @Override
    public void showNativeNotificationAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, String.class};
        Object[] param = new Object[] { activity, sceneName};
        call(ClassesName, "showNativeNotificationAd", parameterTypes, param);
    }

    @Override
    public void createNaviteAd(Activity activity,String adId, int x, int y) {
        String sceneName = getSceneName(activity);
        // The x and y here are the width and height the manager passes to createNaviteAd, placed
        // before the scene name.
        Class[] parameterTypes = new Class[]{Activity.class, String.class, int.class, int.class, String.class};
        Object[] param = new Object[] { activity, adId, x, y, sceneName};
        call(ClassesName, "createNaviteAd", parameterTypes, param);
    }

    @Override
    public void showBannerAds(Activity activity, LinearLayout bannerContainer, View.OnClickListener closeBannerAdClick, int oppobanneradTop) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, LinearLayout.class, View.OnClickListener.class, int.class, String.class};
        Object[] param = new Object[] { activity, bannerContainer, closeBannerAdClick, oppobanneradTop, sceneName};
        call(ClassesName, "showBannerAds", parameterTypes, param);
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, String.class};
        Object[] param = new Object[] { activity, sceneName};
        call(ClassesName, "showInterstitialAd", parameterTypes, param);
    }
}
