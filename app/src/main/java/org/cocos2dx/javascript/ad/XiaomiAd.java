/*
 * Forwards ad requests to the helper class named in ClassesName through the base call method,
 * overriding the Application form of initSdk. Initialisation order differs from the other
 * providers. It runs initArgs with eight empty strings, then initSdk on a separate game helper
 * class, then the ad helper's initSdk. Only after those does it send initExtraArgs, and only for
 * Android-login users. Each show and create method appends the result of getSceneName. preLoad is
 * not overridden here.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.UUtils;

import java.util.HashMap;

import wendu.dsbridge.CompletionHandler;

/**
 * xiaomi广告
 */
public class XiaomiAd extends AdSdkInterfaceBase {

    /**
     * Every call except the game helper's initSdk targets ClassesName. BannerClassName is not read
     * here.
     */
    public XiaomiAd(){
        BannerClassName = "com.calsanex.libs.xiaomiad.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.xiaomiad.XiaomiAdHelper";
    }

    @Override
    public void initSdk(Application application) {
        super.initSdk(application);

        // 初始化广告信息
        Class[] sign = { String.class,  String.class,  String.class, String.class, String.class,String.class,String.class, String.class};
        // Eight empty strings, one for each String.class in sign.
        Object[] params = {"", "", "", "", "", "", "", ""};
        call(ClassesName, "initArgs", sign,  params);


        // This call targets a different class from ClassesName. Its arguments follow the type
        // array directly, which works because call's last parameter is varargs; elsewhere an
        // Object[] fills that same parameter.
        call("com.calsanex.xiaomi.game.Helper", "initSdk", new Class[]{Application.class,  String.class, String.class},
                application,  "", "");

        Class[] parameterTypes = new Class[]{ Application.class,String.class};
        Object[] param = new Object[] { application, ""};
        // The ad helper's initSdk runs after the game helper's initSdk, in this fixed order.
        call(ClassesName, "initSdk", parameterTypes, param);

        // Extras are sent after the helper's initSdk here, whereas GromoreAD, OppoAd and VivoAd
        // send them before it.
        if(DataManager.getInstance().isAndroidLogin()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("app_id", "121");
            map.put("version", "1.1.16");
            map.put("userid", UUtils.getAndroidTempOpenId(application));
            // enabledAnalytics is true only when the server config dc_open_userlog equals 1.
            map.put("enabledAnalytics", DataManager.getInstance().getServerAdConfig("dc_open_userlog") == 1);

            String extraIds = JSON.toJSONString(map);
            Class[] cls = {String.class};
            Object[] objs = {extraIds};
            call(ClassesName, "initExtraArgs", cls, objs);
        }

    }

    @Override
    public void showSplashAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class,  String.class};
        Object[] param = new Object[] { activity, sceneName};
        call(ClassesName, "showSplashAd", parameterTypes, param);
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class,String.class};
        Object[] param = new Object[] { activity, sceneName};
        call(ClassesName, "showInterstitialAd", parameterTypes, param );
    }

    @Override
    public void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, CompletionHandler.class, String.class};
        Object[] param = new Object[] { activity, handler, sceneName};
        // The handler goes to the helper unchanged, so the helper completes it.
        call(ClassesName, "showRewardVideoAd", parameterTypes, param);
    }

    @Override
    public void showNativeNotificationAd(Activity activity) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, String.class};
        Object[] param = new Object[] { activity, sceneName};
        call(ClassesName, "showNativeNotificationAd", parameterTypes, param );
    }

    @Override
    public void createNaviteAd(Activity activity,String adId, int width, int height) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, String.class, int.class, int.class, String.class};
        Object[] param = new Object[] { activity, adId, width, height, sceneName};
        call(ClassesName, "createNaviteAd", parameterTypes, param);
    }

    @Override
    public void showBannerAds(Activity activity, LinearLayout bannerContainer, View.OnClickListener closeBannerAdClick, int oppobanneradTop) {
        String sceneName = getSceneName(activity);
        Class[] parameterTypes = new Class[]{Activity.class, LinearLayout.class, View.OnClickListener.class, int.class, String.class};
        Object[] param = new Object[] { activity, bannerContainer, closeBannerAdClick, oppobanneradTop, sceneName};
        // The helper method name is showBannerAds, and the scene name comes last.
        call(ClassesName, "showBannerAds", parameterTypes, param);
    }

}
