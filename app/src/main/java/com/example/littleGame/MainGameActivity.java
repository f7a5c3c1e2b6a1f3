/*
 * Hosts an HTML5 game in a DWebView. onCreate registers the JavaScript bridge objects, a web view
 * client that reads game files from the local game package, and a deep-link handler, then waits
 * for login data to choose between the agreement screen and start-up. Start-up is a chain:
 * initMainGameActivity shows a loading dialog while GameInstaller runs, initHomeBtn wires the
 * overlay buttons and picks the online or offline button set, and initWebView loads the game and
 * closes the dialog two seconds later. Lifecycle methods pause, resume, reload or destroy the web
 * view, and back must be pressed twice within two seconds to exit.
 */
package com.example.littleGame;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.littleGame.game.ActivityStack;
import com.example.littleGame.game.GameInstaller;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.tencent.smtt.sdk.WebView;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.calsanex.bbhlxj.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.service.SdkManager;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONException;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.WebviewPageFinishedCallBack;
import wendu.dsbridge.WriteHandlingWebViewClient;

public class MainGameActivity extends BaseActivity {
    /**
     * Used both as this activity's appId and as the id handed to GameInstaller. It is static, so
     * every instance shares it.
     */
    private static String gameid = "kidshouse_yy";
    private DWebView dwebView;
    private JsApi jsapi;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last back press that only showed the exit toast. Starting at 0 means the first
     * press always shows the toast.
     */
    long exitTime = 0;
    /**
     * Passed to handleUMLinkURI in both onCreate and onNewIntent. All three callbacks have empty
     * bodies, so link results are not acted on here.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> params) {
        }

        @Override
        public void onInstall(final HashMap<String, String> params,final Uri uri) {
        }

        @Override
        public void onError(String error) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickLink.handleUMLinkURI(this, getIntent().getData(), umlinkAdapter);
        // When the starting intent carries isNeedInitSdk set to true, ad SDK setup runs now
        // instead of waiting for the agreement flow.
        if (getIntent()!=null && getIntent().getBooleanExtra("isNeedInitSdk",false)){
            AllAppTask.InitAdSkdAfterXieyi(MainGameActivity.this);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_maingame);
        // Starts with the download tips layout hidden.
        setDowloadTipsVisible(false);
        this.appId = gameid;
        dwebView = (DWebView) findViewById(R.id.webview);
        this.initGameUtil(dwebView);
        dwebView.setWebContentsDebuggingEnabled(false);
        jsapi = new JsApi(this);
        // The main bridge object is registered with a null namespace, so the page calls its
        // methods without a prefix. Local storage calls go through "ls" and ad calls through "ad".
        dwebView.addJavascriptObject(jsapi,null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this),"ls");
        dwebView.addJavascriptObject(new AdApi(this,null),"ad");
        WriteHandlingWebViewClient client = new WriteHandlingWebViewClient(dwebView);
        // Lets the client read a requested web path from the installed game package through the
        // game package manager.
        client.setCustomDataInterface(new WriteHandlingWebViewClient.CustomDataInterface() {
            @Override
            public InputStream ReadFileWithPackage(String path){
               return getGameUtil().getGamePackageManager().ReadFileByWebUrl(path);
            }
        });
        client.setLoginDataCallback(DataManager.getInstance().getNativeAdConfigSaveHandler());
        // Each time a page finishes loading, the game util loads the project scripts for that URL.
        client.setPageFinishedCallback(new WebviewPageFinishedCallBack(){

            @Override
            public void onFinish(WebView webView, String url) {
                mGameUtil.loadProjectJs(url);
            }
        });
        dwebView.setWebViewClient(client);

        // The login callback is registered only after checkShowTips has run its callback, that is,
        // after any health reminder has been removed.
        checkShowTips(new Runnable() {
            @Override
            public void run() {
                HttpUtils.registerLoginCallback(new HttpUtils.HttpUtilsDataCallBack() {
                    @Override
                    public void onData(Object response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // agreeCallBack ends up true when the server flag dc_Privacy is 1
                                // or when the agreement may be shown again. For example, a flag of
                                // 0 with no repeat allowed gives false.
                                boolean agreeCallBack = DataManager.getInstance().getServerAdConfig("dc_Privacy") == 1;
                                if (agreeCallBack || PersistenceData.getInstance().isAllowAgainShowUserAgreement()) {
                                    agreeCallBack = true;
                                }else{
                                    agreeCallBack = false;
                                }
                                // Start-up goes ahead when the agreement is already confirmed or
                                // is not required. Only an unconfirmed but required agreement
                                // leads to the permission screen instead.
                                if (PersistenceData.getInstance().isConfirmUserAgreement() || !agreeCallBack){
                                    initSdks();
                                    initMainGameActivity();
                                }else if (agreeCallBack){
                                    jumpToPermissionActivity();
                                }
                            }
                        });
                    }
                });
            }
        });
        initTimeText();
    }

    /**
     * The dialog goes into loading_parent with the file-check text and no action button.
     * initHomeBtn follows both a completed and a failed install, so the game still loads after an
     * install error.
     */
    private void initMainGameActivity() {

        this.loadingDialog = new LoadingDialog(this, (ViewGroup) findViewById(R.id.loading_parent));
        loadingDialog.setText("正在校验文件完整性");
        loadingDialog.hideOprationBtn();
        GameInstaller.doLogic(this.getApplicationContext(), gameid, new GameInstaller.InstallHandler() {

            /**
             * 资源安装完成 可以初始化h5了
             */
            @Override
            public void complete() {
                initHomeBtn();
            }

            @Override
            public void onError(String errorMsg) {
                initHomeBtn();
            }
        });

    }
    private void loadSplash(){
        // The splash ad is shown through ReflectionCallUtil only when the game util reports it is
        // enabled.
        if (mGameUtil.isOpenSplashAd()) {
            ReflectionCallUtil.showSplash(this);
        }
    }
    /**
     * Wraps the work in runOnUiThread, so it can be called from any thread, such as the login
     * callback in initHomeBtn.
     */
    public void initWebView(){
        runOnUiThread(new Runnable() {
            @Override public void run() {
                loadSplash();
                mGameUtil.webviewLoad(dwebView);
                openTimedTask();//打开计时
                initTimedTask();//首先需要执行初始化才可以开始 onResume才会有效果
                getTimedTask().onResume();
                // A one-shot timer: 2000 ms after loading starts it closes the loading dialog,
                // clears the field and cancels itself so its timer thread ends.
                Timer schedule = new Timer();
                schedule.schedule(new TimerTask() {
                    @Override public void run() {
                        loadingDialog.quit();
                        loadingDialog = null;
                        schedule.cancel();
                    }
                },2000);

            }
        });

    }
    @Override
    protected void OnReset() {
        super.OnReset();
        // After the base reset, the page is reloaded in place.
        dwebView.reload();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dwebView.destroy();
    }

    public void testJump(){
        openCommonMall();
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MobclickLink.handleUMLinkURI(this,intent.getData(),umlinkAdapter);
    }
    @Override
    public void openCommonMall() {
        super.openCommonMall();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(MainGameActivity.this, StartGameActivity.class);
        intent.putExtra("type", "formall");
        intent.putExtra("screenOrientation","landscape");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        runOnUiThread(new Runnable() {
            @Override public void run() {
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the base class pauses. After that, each pause calls
        // GameUtil.needShowInterstitialAd().
        dwebView.onPause();
        super.onPause();
        GameUtil.needShowInterstitialAd();
    }

    @Override
    protected void onResume() {
        dwebView.onResume();
        super.onResume();
        // If the game util reports a lost WebGL context, the flag is cleared first and the page is
        // then reloaded. The null check covers a resume before mGameUtil exists.
        if (mGameUtil!=null && mGameUtil.isWebGlLost()){
            mGameUtil.setWebGlLost(false);
            dwebView.reload();
        }
    }

    /**
     * Posts to the UI thread. With true, the mall and parent buttons show and home hides; with
     * false, the reverse.
     */
    public void homeBtnVisible(boolean visible){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View mallBtn = findViewById(R.id.btn_game_mall);
                View parentBtn = findViewById(R.id.parent_btn2);
                View homeBtn = findViewById(R.id.btn_game_home);
                mallBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                homeBtn.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
                parentBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
    /**
     * Wires three overlay buttons: home and parent both open the mini game platform through jsapi,
     * and mall opens the mall. A JSONException from the bridge is only printed.
     */
    private void initHomeBtn(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView homeBtn = findViewById(R.id.btn_game_home);
                setClickAction(homeBtn);
                homeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jsapi!=null) {
                            try {
                                jsapi.openMiniGamePlatform(null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                View parentBtn = findViewById(R.id.parent_btn2);
                setClickAction(parentBtn);
                parentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jsapi!=null) {
                            try {
                                jsapi.openMiniGamePlatform(null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                View mallBtn = findViewById(R.id.btn_game_mall);
                setClickAction(mallBtn);
                mallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommonMall();
                    }
                });
                // Home and parent stay hidden until login data decides which button set to show.
                parentBtn.setVisibility(View.INVISIBLE);
                homeBtn.setVisibility(View.INVISIBLE);
                // The web view loads only from this callback, after the online flag has set the
                // buttons. Online versions also fetch the game matrix first.
                HttpUtils.registerLoginCallback(new HttpUtils.HttpUtilsDataCallBack() {
                    @Override
                    public void onData(Object response) {
                        boolean onlineVersion = GameUtil.isOnlineVersion();
                        homeBtnVisible(onlineVersion);
                        if (onlineVersion ) {
                            initGameMattix();
                        }
                        initWebView();
                    }
                });
            }
        });
    }
    /**
     * Does nothing when SdkManager reports isXiaomiAd. Otherwise it fetches all game data,
     * downloads the mini game icons and shows the download matrix on the UI thread. A failed
     * request is ignored, so no matrix appears.
     */
    private void initGameMattix() {
        if (SdkManager.getInstance().isXiaomiAd()) {
            return;
        }
        HttpUtils.allYYGamedata(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                mGameUtil.downloadMiniGameIcons();
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        UIHelper.ShowDownloadMatrix(MainGameActivity.this);
                    }
                });
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }
    /**
     * Request code 8225 reruns the start-up chain. The result-code check runs separately, so one
     * result can trigger both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8225){
            initMainGameActivity();
        }
        // For result code 1541, a confirmed agreement starts the ad SDK. An unconfirmed agreement
        // with dc_Privacy at 1 ends the task and kills the process. Anything else does nothing.
        if (resultCode == 1541){
            if (PersistenceData.getInstance().isConfirmUserAgreement()){
                AllAppTask.InitAdSkdAfterXieyi(MainGameActivity.this);
            }else if ( DataManager.getInstance().getServerAdConfig("dc_Privacy") == 1){
                finishAndRemoveTask();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Posts to the UI thread, so timer threads can call it. A layout without dowloadErgeTips is
     * skipped instead of failing.
     */
    private void setDowloadTipsVisible(boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout dowloadTips = findViewById(R.id.dowloadErgeTips);
                if (dowloadTips != null){
                    dowloadTips.setVisibility(visible?View.VISIBLE:View.GONE);
                }
            }
        });
    }

    /**
     * Shows the tips only on a new day and only in the online version. They hide when the button
     * is tapped, which opens the market for the configured package and URL, or after 15000 ms.
     */
    private void initDowloadTips() {
        if (PersistenceData.getInstance().isNewDay() && GameUtil.isOnlineVersion()) {
            RelativeLayout dowloadTips = findViewById(R.id.dowloadErgeTips);
            setDowloadTipsVisible(true);
            ImageView btn = findViewById(R.id.download_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    setDowloadTipsVisible(false);
                    String packageName =  DataManager.getInstance().getErgePackageName();
                    String url = DataManager.getInstance().getErgeDownloadUrl();
                    GameUtil.goToMarket(MainGameActivity.this, packageName,url);
                }
            });
            setClickAction(btn);
            Timer schedule = new Timer();
            schedule.schedule(new TimerTask() {
                @Override
                public void run() {
                    setDowloadTipsVisible(false);
                }
            },15000);
        }
    }

    @Override
    public void onBackPressed() {
        // Called on every back press, before the timing check.
        ReflectionCallUtil.oppoGameExit(this);
        // Presses at t=0 and t=1500 ms exit. A second press at t=2500 ms only shows the toast
        // again and restarts the two-second window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            if (!isFinishing()) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            }
            exitTime = System.currentTimeMillis();
        } else {
            // On exit, all mini game activities are cleared and the app exit tasks run. From
            // Lollipop on, the task is also removed from recents.
            ActivityStack.getInstance().clearAllMinigame();
            AllAppTask.onAppExit(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }
    boolean isMomoyuChannel(){
        return false;
    }
    boolean isOPPOGameChannel(){
        return false;
    }
    /**
     * Both channel checks return false, so the callback runs at once. If either returned true, a
     * health reminder would cover the main layout for 2200 ms and be removed before the callback
     * runs.
     */
    void checkShowTips(Runnable callbck){
        if (isMomoyuChannel() || isOPPOGameChannel() ){
            ViewGroup mainLayout = findViewById(R.id.main);
            View tipsView = LayoutInflater.from(this).inflate(R.layout.health_reminder_layout,null,false);
            mainLayout.addView(tipsView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mainLayout.removeView(tipsView);
                    callbck.run();
                }
            },2200);
        }else{
            callbck.run();
        }
    }
}
