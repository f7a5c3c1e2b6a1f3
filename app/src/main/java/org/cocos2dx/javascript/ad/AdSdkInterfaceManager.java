/*
 * Picks one ad provider when the singleton is first built and forwards every ad request from the
 * game to it. The constructor checks flags in a fixed order. A new-install user always gets
 * YywlAd; otherwise the first true flag on SdkManager decides. Each forwarding method first checks
 * the stored provider for null. For YywlAd only, the splash, banner and reward video requests are
 * also gated by the server ad config key dc_yyad, which must equal 1.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;

import org.cocos2dx.javascript.service.SdkManager;

import wendu.dsbridge.CompletionHandler;

/**
 * 管理sdk广告
 */
public class AdSdkInterfaceManager {
    /**
     * Created lazily by getInstance. The provider chosen in the constructor then stays fixed for
     * the life of the process.
     */
    private static AdSdkInterfaceManager instance;

    /**
     * The first call runs provider selection. The state of PersistenceData and SdkManager at that
     * moment decides which provider is used.
     */
    public static AdSdkInterfaceManager getInstance(){
        if(instance==null){
            instance = new AdSdkInterfaceManager();
        }
        return instance;
    }
    /**
     * Stays null when no provider flag matches; every public method then silently does nothing,
     * except that a reward video answers "-1".
     */
    AdSdkInterfaceBase adSdkInterface;
    /**
     * True only when the YywlAd branch was taken. It is set by the assignment inside the
     * constructor's first condition, and the dc_yyad gates below read it.
     */
    boolean isUseYYWLAd = false;

    public AdSdkInterfaceManager(){
        SdkManager sdkManager = SdkManager.getInstance();


        // The assignment inside the condition both stores isUseYYWLAd and, when true, skips every
        // other flag. A new-install user therefore gets YywlAd even if an SdkManager flag is also
        // set.
        if( (isUseYYWLAd = PersistenceData.getInstance().isNewInstallUser())){ // 是否使用yywl广告
            adSdkInterface = new YywlAd();
        }
        else if( sdkManager.isVivoAd() ) {//初始化vivioAd广告
            adSdkInterface = new VivoAd();
        }else if(sdkManager.isATAd()){
            adSdkInterface = new TopOnAd();
        }else if(sdkManager.isAdScope()){
            adSdkInterface = new HubAd();
        }else if(sdkManager.isOPPOAd()){
            adSdkInterface = new OppoAd();
        }else if(sdkManager.isGromoreAd()){
            adSdkInterface = new GromoreAD();
        }else if(sdkManager.isXiaomiAd()){
            adSdkInterface = new XiaomiAd();
        }

        // The failure is only logged and the constructor does not throw. Callers notice a missing
        // provider only through the no-op behaviour.
        if(adSdkInterface ==null){
            Log.e("AdSdkInterfaceManager", "广告初始化失败");
        }
    }


    /**
     * There are two overloads because providers override different ones. GromoreAD and OppoAd
     * override this Context form, while VivoAd and XiaomiAd override the Application form. Calling
     * the other form reaches only the base class version.
     */
    public void initSdk(Context context){
        if(adSdkInterface !=null) adSdkInterface.initSdk(context);
    }

    /**
     * YywlAd overrides neither initSdk form. Its setup runs in its constructor, so for that
     * provider both overloads reach only the base class.
     */
    public void initSdk(Application application){
        if(adSdkInterface !=null) adSdkInterface.initSdk(application);
    }

    public void showSplashAd(Activity activity){
        if(adSdkInterface !=null){
            if(isUseYYWLAd){
                // The config value is read fresh on every call. Any value other than 1 skips the
                // splash silently, with no callback.
                boolean isOpenDCAd = DataManager.getInstance().getServerAdConfig("dc_yyad") == 1;
                if(isOpenDCAd){
                    adSdkInterface.showSplashAd(activity);
                }
            }else{
                adSdkInterface.showSplashAd(activity);
            }
        }
    }

    /**
     * Not gated by dc_yyad. For YywlAd the override is empty, so this does nothing for that
     * provider either way.
     */
    public void showInterstitialAd(Activity activity){
        if(adSdkInterface !=null) adSdkInterface.showInterstitialAd(activity);
    }

    public void showBannerAds(Activity activity, LinearLayout bannerContainer, View.OnClickListener closeBannerAdClick, int oppobanneradTop){
        if(adSdkInterface !=null){
            if(isUseYYWLAd){
                boolean isOpenDCAd = DataManager.getInstance().getServerAdConfig("dc_yyad") == 1;
                if(isOpenDCAd){
                    adSdkInterface.showBannerAds(activity, bannerContainer, closeBannerAdClick, oppobanneradTop);
                }
            }else {
                adSdkInterface.showBannerAds(activity, bannerContainer, closeBannerAdClick, oppobanneradTop);
            }
        }
    }

    /**
     * No provider in these files overrides setBannerAgainShowTime, so only the base class handles
     * it.
     */
    public void setBannerAgainShowTime(int time){
        if(adSdkInterface !=null) adSdkInterface.setBannerAgainShowTime(time);
    }

    /**
     * If no provider exists the handler is completed with "-1", as for an ad that fails to load.
     */
    public  void showRewardVideoAd( Activity activity, CompletionHandler<String> handler){
        if(adSdkInterface !=null) {
            if(isUseYYWLAd){
                // Here dc_yyad decides between showing the ad and answering at once.
                boolean isOpenDCAd = DataManager.getInstance().getServerAdConfig("dc_yyad") == 1;
                if(isOpenDCAd){
                    adSdkInterface.showRewardVideoAd(activity,handler);
                }else {
                    // With YywlAd but dc_yyad off, the handler gets "1" immediately and no ad is
                    // shown. That is the same value YywlAd reports after a real reward.
                    handler.complete("1");
                }
            }else{
                adSdkInterface.showRewardVideoAd(activity,handler);
            }
        }else {
            handler.complete("-1");
        }

    }

    public void showNativeNotificationAd(Activity activity){
        if(adSdkInterface !=null) adSdkInterface.showNativeNotificationAd(activity);
    }

    /**
     * The width and height go to the provider's createNaviteAd, where GromoreAD names them x and
     * y.
     */
    public void createNaviteAd(Activity activity , String adId,int width, int height){
        if(adSdkInterface !=null) adSdkInterface.createNaviteAd(activity, adId, width, height);
    }

    public void loadNaviteAd(Activity activity, String adId){
        if(adSdkInterface !=null ) adSdkInterface.loadNaviteAd(activity, adId);
    }

    public void updateNaviteAd(String adId, int width, int height){
        if(adSdkInterface != null) adSdkInterface.updateNaviteAd(adId, width, height);
    }

    public void setNaviteAdOnError(String adId, CompletionHandler<String> handler){
        if(adSdkInterface != null) adSdkInterface.setNaviteAdOnError(adId, handler);
    }
    public void setNaviteAdOnLoad(String adId, CompletionHandler<String> handler){
        if(adSdkInterface != null) adSdkInterface.setNaviteAdOnLoad(adId, handler);
    }
    public void setNaviteAdOnDestory(String adId, CompletionHandler<String> handler){
        if(adSdkInterface != null) adSdkInterface.setNaviteAdOnDestory(adId, handler);
    }
    public void nativeAdShow(String adId){
        if(adSdkInterface != null) adSdkInterface.nativeAdShow(adId);
    }
    public void nativeAdHide(String adId){
        if(adSdkInterface != null) adSdkInterface.nativeAdHide(adId);
    }
    public void destoryNativeAd(String adId){
        if(adSdkInterface != null) adSdkInterface.destoryNativeAd(adId);
    }

    /**
     * Among the providers shown, only OppoAd and VivoAd override preLoad.
     */
    public void preLoad(Activity activity){
        if(adSdkInterface != null) adSdkInterface.preLoad(activity);
    }

    /**
     * Returns null when no provider matched, so callers must check before use.
     */
    public AdSdkInterfaceBase getAdSdkInterface(){
        return this.adSdkInterface;
    }
}
