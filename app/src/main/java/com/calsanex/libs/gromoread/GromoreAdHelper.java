/*
 * Static entry point for the ad features: it keeps the placement ids in data, starts the mediation
 * SDK with the user's privacy choice, and hands each show request to a per-format class. Each show
 * call reads data at the moment it runs, and picks the landscape or portrait placement from the
 * current window shape. Native ads are kept in a static list keyed by their onlyId. The
 * createNaviteAd call must come before any load, update, callback, show, hide or destroy call for
 * that id. Calls with an id that is not in the list do nothing.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.calsanex.libs.analytics.Analytics;

import java.util.ArrayList;

import wendu.dsbridge.CompletionHandler;

public class GromoreAdHelper {

    /**
     * Replaced as a whole by either initAdArgs overload. Until then it is a default-constructed
     * instance, so show calls made before initAdArgs use whatever ids that instance holds.
     */
    public static AdsData data = new AdsData();
    /**
     * Set by initSdk and read by InterstitialFullAd as the user id of its ad slot, so it stays an
     * empty string until initSdk runs.
     */
    public static String adUserid = "";
    /**
     * Set just before the splash activity starts. The launch Intent carries no extras, so this
     * static is the only place the scene name is kept.
     */
    public static String splashShowSceneName = "";

    /**
     * Eight-id form; the ten-id overload below also takes the two full-screen interstitial ids.
     */
    public static void initAdArgs(String _bannerId, String _interId, String _interLandId,
                                  String _splashId, String _splashLandId, String _videoId,
                                  String _videoLandId, String _nativeId) {
        data = new AdsData(_bannerId, _interId, _interLandId,
                _splashId, _splashLandId, _videoId, _videoLandId, _nativeId);
    }

    public static void initAdArgs(String _bannerId, String _interId, String _interLandId,
                                  String _splashId, String _splashLandId, String _videoId,
                                  String _videoLandId, String _nativeId, String _interFullId,
                                  String _interFullLandId) {
        data = new AdsData(_bannerId, _interId, _interLandId,
                _splashId, _splashLandId, _videoId, _videoLandId, _nativeId,
                _interFullId, _interFullLandId);
    }

    public static void initExtraArgs(String _extArgs) {
        Analytics.setExtraArgs(_extArgs);
    }

    /**
     * Entries are appended by createNaviteAd and removed only by destoryNativeAd. The same id may
     * appear more than once, but lookups always return the first entry with that id.
     */
    private static ArrayList<LittleNativeAd> mLittleNativeList = new ArrayList<>();

    /**
     * The uid is stored before the SDK starts. The privacy flag is applied to GlobalSetting before
     * GMMediationAdSdk.initialize runs, so the choice is already in place during setup. When agree
     * is false, a CoustPrivacyConfig replaces the default GMPrivacyConfig. The channel id is
     * passed to the SDK as the app name.
     */
    public static void initSdk(Context appContext, String _id, boolean agree, String _channelId, String _uid) {
        adUserid = _uid;

        GlobalSetting.setAgreePrivacyStrategy(agree);

        GMMediationAdSdk.initialize(appContext,
                new GMAdConfig.Builder()
                        .setAppId(_id)
                        .setAppName(_channelId)
                        .setPrivacyConfig((agree ? new GMPrivacyConfig() : new CoustPrivacyConfig()))
                        .build());

        initContentSdk(appContext);

    }

    public static void initContentSdk(Context appContext) {
    }

    public static void openTiktokVideoActivity(final Activity activity) {
    }

    public static void showSplashAdActivity(Activity activity, String _sceneName){
        // Any exception from startActivity, for example an activity missing from the manifest, is
        // logged and swallowed so the caller keeps running.
        try {
            splashShowSceneName = _sceneName;
            if (data != null) {
                // A 2340x1080 window starts SplashAdActivityLand; a 1080x2340 window starts
                // SplashAdActivity.
                if (isScreenLandscape(activity)) {
                    activity.startActivity(new Intent(activity, SplashAdActivityLand.class));
                } else {
                    activity.startActivity(new Intent(activity, SplashAdActivity.class));
                }
            }
        } catch (Exception e) {
            Log.e("AD","AdsHelper.showSplashAdActivity ERROR "+e.getMessage());
        }
    }

    /**
     * 展示banner广告
     */
    public static void showBannerAds(final Activity activity, LinearLayout adContainer, View.OnClickListener _moveClk, int _bannerShowType) {
        BannerAdBuilder.build(activity, adContainer, _moveClk, _bannerShowType);
    }

    public static void showBannerAds(final Activity activity, LinearLayout adContainer, View.OnClickListener _moveClk, int _bannerShowType, String _sceneName) {
        BannerAdBuilder.build(activity, adContainer, _moveClk, _bannerShowType, _sceneName);
    }

    /**
     * 展示原生模板通知广告
     */
    public static void showNativeNotificationAd(final Activity activity) {
        new BannerNotificationAd(activity);
    }

    public static void showNativeNotificationAd(final Activity activity,String _sceneName) {
        new BannerNotificationAd(activity, _sceneName);
    }

    /**
     * 展示插屏广告
     */
    public static void showInterstitialAd(final Activity activity) {
        // Each call builds a new InterstitialAd, so every request has its own ad object and scene
        // name. For example, a landscape window uses AT_INTERSTITIAL_LAND.
        String placementId = isScreenLandscape(activity) ? data.AT_INTERSTITIAL_LAND : data.AT_INTERSTITIAL;
        new InterstitialAd().showInterstitialAd(activity, placementId);
    }

    public static void showInterstitialAd(final Activity activity, String sceneName) {
        String placementId = isScreenLandscape(activity) ? data.AT_INTERSTITIAL_LAND : data.AT_INTERSTITIAL;
        new InterstitialAd(sceneName).showInterstitialAd(activity, placementId);
    }

    /**
     * 展示激励视频广告
     */
    public static void showRewardVideoAd(final Activity activity, final CompletionHandler<String> rewardCallback) {

        // The boolean passed with the placement matches the chosen orientation: true together with
        // AT_VIDEO_LAND, false together with AT_VIDEO. The rewardCallback is handed through
        // unchanged.
        RewardVideoAd rewardVideoAd = new RewardVideoAd();
        if (isScreenLandscape(activity)) {
            rewardVideoAd.showVideoAd(activity, data.AT_VIDEO_LAND, true, rewardCallback);
        } else {
            rewardVideoAd.showVideoAd(activity, data.AT_VIDEO, false, rewardCallback);
        }
    }

    public static void showRewardVideoAd(final Activity activity, final CompletionHandler<String> rewardCallback, String sceneName) {

        RewardVideoAd rewardVideoAd = new RewardVideoAd(sceneName);
        if (isScreenLandscape(activity)) {
            rewardVideoAd.showVideoAd(activity, data.AT_VIDEO_LAND, true, rewardCallback);
        } else {
            rewardVideoAd.showVideoAd(activity, data.AT_VIDEO, false, rewardCallback);
        }
    }

    /**
     * 原生广告的广告位id
     */
    private static String getNativeTopOnPlacementID() {
        return data.AT_NATIVE;
    }

    /**
     * Removes every entry whose id matches, not only the first one. The i-- after remove makes the
     * loop recheck the element that shifted into slot i. With ids [a, a, b], the first a is
     * removed at i=0, i goes back to -1 and then to 0, and the second a is removed as well.
     */
    private static void removeLittleNativeAd(LittleNativeAd littleNativeAd) {
        for (int i = 0; i < mLittleNativeList.size(); i++) {
            if (mLittleNativeList.get(i).getOnlyId().equals(littleNativeAd.getOnlyId())) {
                mLittleNativeList.remove(i--);
            }
        }
    }

    /**
     * Returns null when no entry matches; every per-id method below treats null as "do nothing".
     */
    private static LittleNativeAd getLittleNativeAd(String _onlyId) {
        for (LittleNativeAd littleNativeAd : mLittleNativeList) {
            if (littleNativeAd.getOnlyId().equals(_onlyId)) {
                return littleNativeAd;
            }
        }
        return null;
    }

    /**
     * Only registers the ad; nothing is fetched until loadNaviteAd is called with the same id.
     * Registering an id twice adds a second entry that lookups never reach.
     */
    public static void createNaviteAd(final Activity activity, String _onlyId, int _topMargin, int _leftMargin){
        mLittleNativeList.add(new LittleNativeAd(activity,_onlyId,_topMargin,_leftMargin));
    }
    public static void createNaviteAd(final Activity activity, String _onlyId, int _topMargin, int _leftMargin, String _sceneName){
        mLittleNativeList.add(new LittleNativeAd(activity,_onlyId,_topMargin,_leftMargin, _sceneName));
    }

    /**
     * The lookup runs on the calling thread, while loadAd is posted through runOnUiThread so it
     * runs on the activity's main thread. The placement, data.AT_NATIVE, is read only when the
     * Runnable runs.
     */
    public static void loadNaviteAd(final Activity activity, String _onlyId){
        final LittleNativeAd littleNativeAd = getLittleNativeAd(_onlyId);
        if (littleNativeAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    littleNativeAd.loadAd(getNativeTopOnPlacementID());
                }
            });
        }
    }

    public static void updateNaviteAd(String _onlyId, int _topMargin, int _leftMargin){
        LittleNativeAd littleNativeAd = getLittleNativeAd(_onlyId);
        if (littleNativeAd != null) {
            littleNativeAd.updateAdStyle(_topMargin, _leftMargin);
        }
    }

    public static void setNaviteAdOnError(String _onlyId, CompletionHandler<String> _cb){
        LittleNativeAd littleNativeAd = getLittleNativeAd(_onlyId);
        if (littleNativeAd != null) {
            littleNativeAd.setOnErrorCallback(_cb);
        }
    }

    public static void setNaviteAdOnDestory(String _onlyId, CompletionHandler<String> _cb){
        LittleNativeAd littleNativeAd = getLittleNativeAd(_onlyId);
        if (littleNativeAd != null) {
            littleNativeAd.setOnDestoryCallback(_cb);
        }
    }

    public static void setNaviteAdOnLoad(String _onlyId, CompletionHandler<String> _cb){
        LittleNativeAd littleNativeAd = getLittleNativeAd(_onlyId);
        if (littleNativeAd != null) {
            littleNativeAd.setOnLoadCallback(_cb);
        }
    }

    public static void nativeAdShow(String _onlyId){
        LittleNativeAd littleNativeAd = getLittleNativeAd(_onlyId);
        if (littleNativeAd != null) {
            littleNativeAd.show();
        }
    }

    public static void nativeAdHide(String _onlyId){
        LittleNativeAd littleNativeAd = getLittleNativeAd(_onlyId);
        if (littleNativeAd != null) {
            littleNativeAd.hide();
        }
    }

    /**
     * Destroys every ad with that id, then drops their list entries, so later calls with that id
     * do nothing.
     */
    public static void destoryNativeAd(String _onlyId){
        LittleNativeAd littleNativeAd = getLittleNativeAd(_onlyId);
        if (littleNativeAd != null) {
            for (LittleNativeAd ad : mLittleNativeList) {
                if (ad.getOnlyId().equals(_onlyId)) {
                    ad.destroy();
                }
            }
            removeLittleNativeAd(littleNativeAd);
        }
    }

    /**
     * The result comes from the default display's pixel metrics. A square window (width equal to
     * height) counts as portrait.
     */
    public static boolean isScreenLandscape(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {//说明是横屏
            return true;
        } else {
            return false;
        }
    }
}
