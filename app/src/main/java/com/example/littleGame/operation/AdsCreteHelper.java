/*
 * Places and shows a native ad at a computed screen position when the game's native ads are
 * switched on. createNativeAd reads per-app X and Y offsets from DataManager and stops early when
 * both are zero. Otherwise, on the UI thread, it turns the offsets into pixel coordinates, then
 * creates and loads the ad through ReflectionCallUtil under one time-based id. It shows the ad
 * once the load callback fires, and after the ad is destroyed it queues a new native task on the
 * activity's TimedTask ten minutes out.
 */
package com.example.littleGame.operation;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

class AdsCreteHelper {
    static void createNativeAd(final Activity activity){
        if (activity == null){
            return;
        }
        // The cast runs before the try, so the activity passed in is expected to be a
        // BaseActivity.
        final GameUtil gameUtil = ((BaseActivity)activity).getGameUtil();

        try{
            if ( !gameUtil.isOpenNativeAd()){
                return;
            }

            final int leftOffset = DataManager.getInstance().getNativeAdXOffset(gameUtil.getAppId());
            final int topOffset = DataManager.getInstance().getNativeAdYOffset(gameUtil.getAppId());
            // Both offsets zero means no placement is set for this app, so no ad is created at
            // all.
            if(leftOffset == 0 && topOffset == 0){
                return;
            }

            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This millisecond timestamp is the key that ties create, load and both
                        // callbacks to this one ad.
                        String ONLYID = String.valueOf(System.currentTimeMillis());//定义唯一标识符

                        int yOffset; //Y轴
                        int width = 210; //素材原始宽度
                        int height = 210; //素材原始高度
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                        gameUtil.isUseToponAds();
                        // The default spot is the bottom-right corner for a 210x210 asset; on a
                        // 1080x1920 screen that gives x = 870 and y = 1710.
                        yOffset = dm.heightPixels - height;
                        int xOffset = dm.widthPixels - width;
                        //0x9999 表示使用默认位置
                        if (0x9999 == leftOffset || 0x9999 == topOffset) {

                        } else {

                            // With custom offsets, a positive value is an absolute coordinate and
                            // a negative one moves left or up from the default corner: topOffset
                            // 300 gives y = 300, and topOffset -100 gives 1710 - 100 = 1610. If
                            // only one offset is the default marker, both coordinates stay at the
                            // corner.
                            if(topOffset > 0 ){
                                yOffset = topOffset;
                            } else {
                                yOffset += topOffset;
                            }


                            if (leftOffset > 0) {
                                xOffset = leftOffset;
                            } else {
                                xOffset += leftOffset;
                            }
                        }

                        // Only when both offsets are the default marker is the ad lifted by a
                        // tenth of the screen height, for example 1710 - 192 = 1518 on a
                        // 1920-pixel screen.
                        if (0x9999 == leftOffset && 0x9999 == topOffset){
                            yOffset -= (int)(dm.heightPixels * 0.1f);
                        }
                        ReflectionCallUtil.createNaviteAd(activity, ONLYID, yOffset, xOffset);
                        ReflectionCallUtil.loadNaviteAd(activity, ONLYID);

                        //广告销毁后重新排队原生广告任务
                        ReflectionCallUtil.setNaviteAdOnDestory(ONLYID, new CompletionHandler<String>() {
                            @Override
                            public void complete() {
                                // Each destroy queues a native task that waits 600000 ms (ten
                                // minutes) on this activity's TimedTask.
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity)activity).getTimedTask().addTask(TimedTask.TaskConst.NATIVE, 10 * 60 * 1000);
                                }
                            }

                            @Override
                            public void complete(String retVal) {

                            }

                            @Override
                            public void setProgressData(String value) {

                            }
                        });
                        // Showing waits for the load callback, so an ad that never loads is never
                        // shown.
                        ReflectionCallUtil.setNaviteAdOnLoad(ONLYID, new CompletionHandler<String>() {
                            @Override
                            public void complete() {//加载成功
                                ReflectionCallUtil.nativeAdShow(ONLYID);//显示广告
                            }

                            @Override
                            public void complete(String retVal) {

                            }

                            @Override
                            public void setProgressData(String value) {

                            }
                        });

                    }
                });
            }
        }catch (Exception e)
        {
            // Only failures before the UI-thread post land here; the posted runnable runs later
            // and is outside this try.
            android.util.Log.w("Task", "onEvent: " ,e);
        }
    }
}
