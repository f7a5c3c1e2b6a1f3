/*
 * Base activity shared by the game screens. It forwards most lifecycle and result callbacks to the
 * SDKWrapper singleton. It fulfils SDKInterface by handing login, payment and share requests, with
 * the caller's CompletionHandler, to ReflectionCallUtil. Two pieces of per-screen state tie the
 * methods together: mGameUtil, built by initGameUtil from a DWebView, and mTimedTask, built by
 * openTimedTask. Methods that use them without a null check (initTimedTask, addTimedTask, tick,
 * showBannerAd, getSceneName off the start screen) need those calls first. The static
 * lastTouchTime is refreshed on every dispatched touch, and the free-play countdown in tick ends
 * by opening the VIP guide or the mall.
 */
package com.example.littleGame;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.game.ActivityStack;
import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PayInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.operation.TimedTask;
import com.example.littleGame.service.SDKInterface;
import com.example.littleGame.ui.OptionsDialog;
import com.example.littleGame.ui.PermissionDialog;
import com.example.littleGame.ui.ShowDialog;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.EventCommon;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;
import com.calsanex.bbhlxj.R;
import com.calsanex.libs.um.ShareUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.LoggerSelf;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.service.SdkManager;
import org.cocos2dx.javascript.utils.DeviceInfoCollect;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class BaseActivity extends Activity implements SDKInterface, EventCommon.HandleMsgListener {
    /**
     * Null until initGameUtil runs; onDestroy checks for null, but members such as showBannerAd,
     * openShareBoard and getSceneName use it directly.
     */
    public GameUtil mGameUtil;
    // 上次交互时间
    public static Long lastTouchTime = System.currentTimeMillis();

    /**
     * Empty until a subclass assigns it; initGameUtil passes the current value into the GameUtil,
     * so subclasses set it before that call, and the options dialog uses it as the collect key.
     */
    public String appId = "";
    public String userId = "";

    private ProgressDialog dialog;
    /**
     * Overwritten on every press and release by setClickAction, so it only ever holds the most
     * recently started animation of any view.
     */
    private Animation animation;

    /**
     * Completed with "true" by initSdks and then cleared, so a handler registered through
     * setRequestPermissionsCallbck fires at most once per registration.
     */
    private CompletionHandler<String> permissionsCallbck; // 用户权限接口

    private static final int REQUEST_PERMISSIONS_CODE = 100; // 请求权限的code
    /**
     * Collects the permissions that checkAndRequestPermissions found not granted; they are all
     * requested in a single system call.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>(); // 需要请求的权限列表

    /**
     * Time of the back press that last showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;  //退出时间
    private TimedTask mTimedTask;   //定时任务
    /**
     * Hands this activity to SDKWrapper, creates the progress dialog and initialises ShareUtil
     * with a fixed string. It starts the SDKs only if the user agreement was already accepted;
     * otherwise initSdks must be called later. Every screen except StartGameActivity and
     * MainGameActivity is then pushed onto ActivityStack, and onDestroy pops it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().setGLSurfaceView(this);
        dialog = new ProgressDialog(this);
        ShareUtil.Init(this,"QQSlx2ibbrrgRlkUFLW1X7EuqWzCyb8HsxTt34lpnEuib8Moky7X0c1yvu9W+sjKEfwcUVVsKy8Co3J5gxEoh8v8tIJE3ZZi2SBKD2RYc80mWNkvmMFvwlArJ3fU+rR/kZ1VXu7nExOyu8NIkfJ0rdEgbwZ3fjP+u4DNWCxoK3MiTBAXZ1u+1suj72HtUy1j3FxfhbPuG6miCfbvS+M0mPltV5kt7wvJeQR1pcSNDMFSyU4dO5hujGEeYjrYu/065hjxMs0+PtMj6ua2N3ExuNTDApKj3f9ApQ7MOnIyDSm1B6es00vPhQ==");

        //用户已同意协议时才初始化sdk
        if(PersistenceData.getInstance().isConfirmUserAgreement()){
            initSdks();
            LoggerSelf.LogStep("init_ks_sdk");
        }
        //启动页管理栈
        if(!(this instanceof StartGameActivity || this instanceof MainGameActivity))
        ActivityStack.getInstance().pushActivity(this);

    }

    /**
     * Builds this screen's GameUtil from the current appId, the given web view and this activity.
     */
    public void initGameUtil(DWebView dwebView){
        mGameUtil = new GameUtil(appId, dwebView,this);
    }

    public GameUtil getGameUtil(){
        return mGameUtil;
    }

    /**
     * Must run before initTimedTask, addTimedTask, addMatrixTask and tick, which use mTimedTask
     * without a null check; the field holds whatever TimedTask.run() returns.
     */
    public void openTimedTask(){
        mTimedTask = new TimedTask(this).run();
    }

    public void initTimedTask(){
        mTimedTask.initDefaultTask();
    }

    public void addTimedTask(String timedTaskName){
        mTimedTask.addTask(timedTaskName);
    }

    /**
     * Same as addTimedTask("MATRIXTask").
     */
    public void addMatrixTask() {
        mTimedTask.addTask("MATRIXTask");
    }

    public TimedTask getTimedTask(){
        return mTimedTask;
    }

    /**
     * Needs a content view that contains both panel buttons, since the listeners are set on the
     * findViewById results. Quit pops the current activity from ActivityStack, or clears every
     * mini-game when GameUtil.IS_QUICK_DEBUG is set. More opens OptionsDialog, whose restart runs
     * OnReset on the UI thread and whose collect state is read and toggled in PersistenceData
     * under appId.
     */
    public void initUI() {
        ImageView close_btn = findViewById(R.id.btn_game_panel_quit);
        ImageView more_btn = findViewById(R.id.btn_game_panel_more);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GameUtil.IS_QUICK_DEBUG){
                    ActivityStack.getInstance().clearAllMinigame();
                } else{
                    ActivityStack.getInstance().pop();
                }
            }
        });
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog dialog = new OptionsDialog(BaseActivity.this);
                dialog.setOpListener(new OptionsDialog.onOpListener() {
                    @Override
                    public void onRestart() {
                        runOnUiThread(() -> OnReset());
                    }
                    @Override
                    public boolean getCollect() {
                        return PersistenceData.getInstance().isGameCollect(appId);
                    }
                    @Override
                    public boolean setCollect() {
                        return PersistenceData.getInstance().CollectGameOrDisCollect(appId);
                    }
                });
                dialog.show();
            }
        });
        setClickAction(close_btn);
        setClickAction(more_btn);
    }

    /**
     * Confirming sets the shortcut-permission flag through GameUtil before opening the system
     * permission page through UUtils; cancelling only dismisses the dialog.
     */
    private void permissionTipsDialog(){
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.setMessage("我们尝试为您创建快捷方式，如果未能成功请为我们打开“创建快捷方式权限”！");
        dialog.setYesOnClickListener("确定", new PermissionDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                GameUtil.setrequstShortCutPermissionFlag(true);
                UUtils.OpenPermissionPage(BaseActivity.this);
            }
        });
        dialog.setNoOnClickListener("取消", new PermissionDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Can be called from any thread, since decoding and display are posted to the UI thread. If
     * decodeStream cannot read the file as an image, the view is cleared but still made visible.
     */
    public void setIcon(ImageView coollectIcon,String path){
        try {
            // The stream is read later on the UI thread and closed there. A missing file
            // throws here and leaves the icon unchanged.
            InputStream is = new FileInputStream(path);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    coollectIcon.setImageBitmap(BitmapFactory.decodeStream(is));
                    coollectIcon.setVisibility(View.VISIBLE);
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the view's own click listener still fires
     * after the scale animations.
     */
    public void setClickAction(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //按下效果
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.scale_down);
                    view.startAnimation(animation);
                }
                //释放效果
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.scale_up);
                    view.startAnimation(animation);
                }
                return false;
            }
        });
    }
    /**
     * The SDKInterface login and payment methods below pass straight to the matching
     * ReflectionCallUtil call, together with the caller's handler, adding this activity where that
     * call takes a context.
     */
    @Override
    public void miLogin(CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.miLogin(BaseActivity.this, callBackFun);
    }

    @Override
    public void miAutoLogin(CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.miAutoLogin(BaseActivity.this, callBackFun);
    }

    @Override
    public void xiaomiPay(String payInfo, CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.xiaomiPay(this, payInfo, callBackFun);
    }

    @Override
    public void huaweiPay(String orderInfo, String productId,CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.huaweiPay(orderInfo, productId, callBackFun);
    }

    @Override
    public void huaweiLogin(CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.huaweiLogin(callBackFun);
    }

    @Override
    public void huaweiAutoLogin(CompletionHandler<String> callback) {
        ReflectionCallUtil.huaweiAutoLogin(callback);
    }

    @Override
    public void huaweiLogout(CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.huaweiLogout(callBackFun);
    }

    @Override
    public void checkMissOrders(CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.checkMissOrders(callBackFun);
    }

    /**
     * The completed order is reported through ReflectionCallUtil.retCheckPaySign with the product
     * id.
     */
    @Override
    public void notifyOrderOver(String productId, CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.retCheckPaySign(productId, callBackFun);
    }

    @Override
    public void oneClickLogin(CompletionHandler<String> callBackFun){
        ReflectionCallUtil.oneClickLogin(this, callBackFun);
    }

    public void getThirdAuth(int serialNumber,CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.getThirdAuth(this,serialNumber,callBackFun);
    }

    /**
     * Logs out in three steps: a ReflectionCallUtil logout with no handler, then huaweiLogout with
     * the caller's handler, then clearing the stored auto-login flag.
     */
    @Override
    public void logout(CompletionHandler<String> callBackFun) {
        ReflectionCallUtil.logout(BaseActivity.this);
        huaweiLogout(callBackFun);
        PersistenceData.getInstance().setMiAutoLoginEnble(false);
    }

    /**
     * Fills each null argument with a default. Title and content come from GameConst.SHARE_TILES
     * and SHARE_CONTENTS at the same random index, and the image comes from
     * mGameUtil.getIconPath(). (int)(Math.random()*2) is 0 or 1, for example 0.73*2 = 1.46 gives
     * 1, so both arrays need at least two entries. blankUrl is passed through unchanged.
     */
    public void openShareBoard(String title, String content, String imageUrl, String blankUrl, CompletionHandler<Boolean> callBackFun) {
        GameUtil.checkIsNeedInitUM(getApplicationContext());
        String [] TITLES = GameConst.SHARE_TILES;
        String [] CONTENTS = GameConst.SHARE_CONTENTS;
        int index =  (int) (Math.random()*2);
        String mtitle = title == null ? TITLES[index] : title;
        String mcontent = content == null ?  CONTENTS[index] : content;
        String imgUrl = imageUrl == null ? mGameUtil.getIconPath(): imageUrl;
        ReflectionCallUtil.openShareBoard(this,mtitle,mcontent,imgUrl,blankUrl,callBackFun);
    }
    /**
     * Shares without a link by passing an empty blankUrl.
     */
    public void openShareBoard(String title, String content, String imageUrl, CompletionHandler<Boolean> callBackFun) {
        openShareBoard(title,content,imageUrl,"",callBackFun);
    }

    //支付宝支付
    @Override
    public void alipay(String orderInfo, CompletionHandler<String> callBackFun) {
        // ReflectionCallUtil.alipay runs on a new thread instead of the caller's, so its handler
        // may be completed off the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                ReflectionCallUtil.alipay(BaseActivity.this, orderInfo, callBackFun);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Completes "0" at once when UUtils reports the app missing. Otherwise it starts the payment
     * and completes "1" immediately, which means only that the request was sent, not that payment
     * succeeded.
     */
    @Override
    public void wechatPay(PayInfo payParam, CompletionHandler<String> callBackFun) {
        boolean isWeChatInstalled = UUtils.checkWechatIsInstall(this);
        if (!isWeChatInstalled) {
            callBackFun.complete("0");
        } else {
            ReflectionCallUtil.wechatPay(this, payParam.getAppId(), payParam.getUserName(), payParam.getOrder_info());
            callBackFun.complete("1");
        }
    }

    /**
     * Does nothing here; the banner click and the end of the free countdown in tick call it, so a
     * subclass overrides it to make those open a mall.
     */
    @Override
    public void openCommonMall() {
    }

    //js h5支付设置callBack
    @Override
    public void wechatAppPay(String orderInfo, CompletionHandler<String> callBackFun) {
        // The handler is handed to GameUtil instead of the payment call, so the result arrives
        // wherever GameUtil completes its stored handler.
        GameUtil.setWechatAppPayHandle(callBackFun);//统一管理回调
        ReflectionCallUtil.wechatAppPay(this,orderInfo);
    }

    @Override
    public void pauseWebview() {
    }

    @Override
    public void resumeWebview() {
    }

    public void setRequestPermissionsCallbck(CompletionHandler<String> permissionsCallbck) {
        this.permissionsCallbck = permissionsCallbck;
    }

    /**
     * 初始化sdks
     */
    public void initSdks() {
        // Any pending permission callback is completed and cleared before SDKWrapper starts, so a
        // repeated initSdks does not complete it twice.
        if (permissionsCallbck != null) {
            permissionsCallbck.complete("true");
            permissionsCallbck = null;
        }
        SDKWrapper.getInstance().init(this);
    }

    /**
     * 打开隐私协议页面
     */
    public void jumpToPermissionActivity() {
        // Records the time through saveRejectUserAgreementTime, then opens PermissionActivityLand
        // with request code 8225. onActivityResult here has no case for 8225, so only SDKWrapper
        // and subclass overrides see that result.
        PersistenceData.getInstance().saveRejectUserAgreementTime();
        Intent it = new Intent(this, PermissionActivityLand.class);
        startActivityForResult(it, 8225);
    }

    /**
     * 检测并申请所需权限
     */
    public void checkAndRequestPermissions() {
        // 检测权限授权情况
        List<String> permissionsList = new ArrayList<>();
        // Checks the phone-state and external-storage permissions. Nothing is requested when both
        // are granted; otherwise the answer arrives in onRequestPermissionsResult with
        // REQUEST_PERMISSIONS_CODE.
        permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String perm : permissionsList) {
            if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(perm);
            }
        }
        // 根据申请列表大小做相应的处理
        if (mNeedRequestPMSList.size() != 0) {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * 申请权限的返回
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // Only our own request code records the request time; results with any code still go to
        // the superclass and DeviceInfoCollect.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            Log.e("PERMISSIONS", "permissions: " + permissions.toString());
            Log.e("PERMISSIONS", "grantResults: " + grantResults.toString());
            PersistenceData.getInstance().saveRequestPermissionsTime();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DeviceInfoCollect.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //通知sdk
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        // SDKWrapper has already seen every result. The file-chooser code needs nothing here, and
        // 0x5001 rebuilds the title layer through initTitleLayer, which subclasses override.
        switch (requestCode){
            case VideoEnabledWebChromeClient.FILE_CHOOSER_REQUEST:
                break;
            case 0x5001:
                initTitleLayer();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // Exit needs a double press. A press more than 2000 ms after the last toast shows the
        // toast and restarts the window. A second press within it, for example 1500 ms later,
        // forwards to SDKWrapper and pops this activity from ActivityStack instead of calling
        // super.
        if (System.currentTimeMillis() - exitTime > 2000) {
            if(!this.isFinishing())
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            SDKWrapper.getInstance().onBackPressed();
            ActivityStack.getInstance().pop();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        // Re-applies the timer layout for the new screen shape, which also hides the timer again.
        initTimeText();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    //banner开放广告
    @Override
    public void showBannerAd(int value) {
        // The "BannerAdTask" is cancelled first, so it stops even when ads are off, the user is
        // VIP or the layout has no bannerLayout. Banners are shown only when isOpenBIAds is true,
        // the user is not VIP and the container exists.
        if(mTimedTask != null)
            mTimedTask.cancelTask("BannerAdTask");

        boolean openBIAds = mGameUtil.isOpenBIAds();
        if(!openBIAds)
            return;

        LinearLayout banner_ad = findViewById(R.id.bannerLayout);
        if(!mGameUtil.getIsVip() && banner_ad != null){
            ReflectionCallUtil.showBanners(this, banner_ad, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!mGameUtil.isOPPOGameVersion())
                        openCommonMall();
                }
            }, value);
            // The refresh interval is in milliseconds: 180000 (3 minutes) on the Momoyu channel,
            // otherwise the server's dc_bannertime in seconds times 1000, for example 30 gives
            // 30000.
            if(SdkManager.getInstance().isMomoyuChannel()){
                ReflectionCallUtil.setBannerAgainShowTime(180000);
            }else{
                int bannerAdTiem = DataManager.getInstance().getServerAdConfig("dc_bannertime");
                ReflectionCallUtil.setBannerAgainShowTime(bannerAdTiem * 1000);
            }
        }
    }

    public void closeNativeTask(){
        // Has no effect when openTimedTask has not run.
        if(mTimedTask == null)
            return;
        mTimedTask.cancelTask("NativeAdTask");
    }


    //打开家长中心
    public void openParentCentert(){
        // REORDER_TO_FRONT brings an existing StartGameActivity forward instead of stacking a new
        // one; the "forParent" type tells it which page to show. The start is posted to the UI
        // thread, so callers on other threads can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseActivity.this, StartGameActivity.class);
                intent.putExtra("type", "forParent");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    public void openUnionMall() {
        // Reuses an existing CommonMallActivity in the task by reordering it to the front.
        Intent intent = new Intent(this, CommonMallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public String getSceneName(){
        // The start screen always reports "erge"; other screens report their GameUtil's app id,
        // which needs initGameUtil first.
        if(this instanceof StartGameActivity)
            return "erge";
        return getGameUtil().getAppId();
    }

    //显示提示框
    private void createDialog(String message, ShowDialog.OnBottomClickListener listener) {
        ShowDialog dialog = new ShowDialog();
        dialog.show(this, message, listener);
    }

    //隐私协议
    public void ShowConfirmUserAgreementDialog(String ua_info){
        // Positive opens the agreement page through jumpToPermissionActivity, which also records
        // the time; negative leaves everything as it is.
        createDialog(ua_info, new ShowDialog.OnBottomClickListener() {
            @Override
            public void positive() {
                jumpToPermissionActivity();
            }

            @Override
            public void negative() {

            }
        });
    }

    //初始化计时文字
    public void initTimeText() {
        // Only landscape (width > height) changes the layout. It sets a top margin of 10 px and a
        // left margin of 11.8% of the width, for example 1920 px gives (int)226.56 = 226, and
        // drops right alignment. The cast needs a RelativeLayout parent. The timer always starts
        // hidden, and tapping it opens the VIP guide dialog.
        View time_layout = findViewById(com.calsanex.bbhlxj.R.id.time_layout);
        if (time_layout != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels > dm.heightPixels) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) time_layout.getLayoutParams();
                params.topMargin = 10;
                params.leftMargin = (int) (dm.widthPixels * 0.118);
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                time_layout.setLayoutParams(params);
            }
            time_layout.setVisibility(View.INVISIBLE);
            time_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showGuidePayDialog(BaseActivity.this);
                }
            });
        }
    }

    //隐藏vip时间文字
    public void hideTimeText(){
        View time_layout = findViewById(com.calsanex.bbhlxj.R.id.time_layout);
        if (time_layout != null) {
            // The view is found on the calling thread, but the visibility change is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time_layout.setVisibility(View.INVISIBLE);
                }
            });

        }
    }

    // 显示vip时间文字
    public void tick() {
        // The free flag and seconds are read once, when tick runs, and the posted update shows
        // that snapshot. The %02d:%02d format turns 125 seconds into "02:05"; minutes are not
        // capped, so 6000 shows "100:00".
        boolean isMiniGame = this instanceof MiniGameLandscape || this instanceof MiniGamePortrait;
        boolean freeGameSecond = PersistenceData.getInstance().isFreeGameSecond();
        int freeSecond = PersistenceData.getInstance().freeSecond;
        View time_layout = findViewById(com.calsanex.bbhlxj.R.id.time_layout);
        if (time_layout != null) {
            time_layout.post(new Runnable() {
                @Override
                public void run() {
                    time_layout.setVisibility(View.VISIBLE);
                    TextView free_time_text = findViewById(R.id.free_time_text);
                    String text = String.format("%02d:%02d", (int) Math.floor(freeSecond / 60), freeSecond % 60);
                    free_time_text.setText(text);
                }
            });
        }
        // Runs when the free time is used up. It stops the main tick and saves the state, then on
        // the UI thread hides the timer and shows the VIP guide if DataManager asks for it.
        // Otherwise it leaves any mini-game screen through ActivityStack before calling
        // openCommonMall.
        if (!freeGameSecond) {
            mTimedTask.closeMaintick();
            PersistenceData.getInstance().saveFreeGameSecond();
            //关闭定时显示
            boolean isSubGame =  isMiniGame;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(time_layout != null)
                        time_layout.setVisibility(View.INVISIBLE);
                    if(DataManager.getInstance().isNeedShowVipGuideDialog())
                        UIHelper.showGuidePayDialog(BaseActivity.this);
                    else {
                        // 小游戏页面超时需要退出到大厅
                        if (isSubGame) {
                            ActivityStack.getInstance().clearAllMinigame();
                        }
                        openCommonMall();
                    }
                }
            });

        }
    }


    @Override
    protected void onDestroy() {
        // Releases GameUtil and TimedTask only if they were created and clears
        // UIHelper.isDialogShowing for the next screen. It also saves the free-time state and
        // removes this activity from ActivityStack, all before super.onDestroy.
        if(mGameUtil != null)
            mGameUtil.destory();

        if(mTimedTask != null)
            mTimedTask.destroy();

        UIHelper.isDialogShowing = false;
        PersistenceData.getInstance().saveFreeGameSecond();
        SDKWrapper.getInstance().onDestroy();
        //页面销毁 数据从Stack中销毁
        ActivityStack.getInstance().popActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // HttpUtils receives mGameUtil before super runs, and it is null if initGameUtil has not
        // been called. The timed tasks resume after SDKWrapper does.
        HttpUtils.onResume(mGameUtil);
        super.onResume();
        SDKWrapper.getInstance().onResume();
        if(mTimedTask != null)
            mTimedTask.onResume();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: HttpUtils first, then super, SDKWrapper and the timed tasks.
        HttpUtils.onPause(mGameUtil);
        super.onPause();
        SDKWrapper.getInstance().onPause();
        if(mTimedTask != null)
            mTimedTask.onPause();
    }

    @Override
    public void backToGameActivity() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event reaching this activity, including ones later consumed by child views,
        // updates the static timestamp shared by all screens; the dispatch itself is unchanged.
        lastTouchTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void handleMsg(Message msg) {

    }

    public void BuyDingyueVip(int goodsIndex) {
        // The start screen calls the page's "goToShop" JS handler with "buydingyue" and the goods
        // index, and waits for no reply; other screens reopen StartGameActivity to buy there.
        if(this instanceof  StartGameActivity){
            getGameUtil().getmDwebView().callHandler("goToShop", new Object[]{"buydingyue",goodsIndex}, null);
        }else{
            openMallAndAutoBuy(goodsIndex);
        }
    }

    public void openMallAndAutoBuy(int goodsIndex) {
        // A launcher-style intent carrying the "autoBuy" type, landscape orientation and the goods
        // index. REORDER_TO_FRONT reuses an existing StartGameActivity, and the start is posted to
        // the UI thread.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, StartGameActivity.class);
        intent.putExtra("type", "autoBuy");
        intent.putExtra("screenOrientation", "landscape");
        intent.putExtra("goodsIndex", goodsIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent); //跳转到StartGameActivity
            }
        });
    }

    /**
     * Does nothing here; the options dialog's restart calls it on the UI thread.
     */
    protected void OnReset(){

    }
    /**
     * Does nothing here; onActivityResult calls it for request code 0x5001.
     */
    public void initTitleLayer(){

    }
}
