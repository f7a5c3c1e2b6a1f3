/*
 * Hosts a web-page game in a DWebView that loads the bundled index.html, and bridges it to native
 * code through JavaScript objects registered in onCreate. Intent extras steer the page: a "body"
 * JSON passes extra.page to navigateToPage, and a "type" extra opens shop or index pages and sets
 * the static isShowPayModel flag. The "type" extra is checked after the first full load and again
 * on each new intent. The "se" object starts MusicService and registers MusicReceiver; while
 * isInStateBarUse is true, song details go out as broadcasts and notification presses come back as
 * page handler calls. Back presses walk the web history, or exit on a quick second press.
 */
package com.example.littleGame;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.littleGame.game.ActivityStack;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.service.DataStatistics;
import com.example.littleGame.service.MusicService;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.EventCommon;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.example.littleGame.utils.ServiceApi;
import com.tencent.smtt.sdk.WebView;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.calsanex.bbhlxj.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.H5WebviewClient;

public class StartGameActivity extends BaseActivity {

    public DWebView dwebView;
    private MusicConnection conn;

    /**
     * Counts timer ticks. It is static, so every instance of this activity in the process shares
     * it.
     */
    private static int time;


    /**
     * Message code that the timer task posts; the handler ignores any other what value.
     */
    private static final int COMPLETED = 0x1234;
    private static Timer timer ;
    /**
     * Static guard so that checkJumpHtmlPage runs only on the first 100% progress event. onDestroy
     * resets it to false, so the next instance checks its launch intent again.
     */
    private static boolean firstJumpToMall;
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Set when an intent's type extra sends the page to the shop or index. One web back step then
     * also reopens the top activity from ActivityStack, and onResume skips the review dialog while
     * the flag is true.
     */
    private  static boolean isShowPayModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBooleanExtra defaults to false, so this setup runs only when the launching intent
        // asks for it.
        if(getIntent() != null && getIntent().getBooleanExtra("isNeedInitSdk", false) ){
            AllAppTask.InitAdSkdAfterXieyi(this);
        }
        ReflectionCallUtil.GameanalyticsSdkInit(this);
        MobclickLink.handleUMLinkURI(this, getIntent().getData(), umlinkAdapter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        userId = "100000";
        appId = "100000";
        setContentView(R.layout.activity_start);
        dwebView =  findViewById(R.id.webview);

        initGameUtil(dwebView);
        DataStatistics.onPushData(this, "儿歌主进程", "启动");
        loadServerData();
        if (mGameUtil.isNewUser()) {
            DataStatistics.onPushData(this, "设备数据", Build.BRAND);
        }
        // Either shows the splash ad now or waits for message 18 to arrive through handleMsg.
        initMsgHandler();

        DWebView.setWebContentsDebuggingEnabled(mGameUtil.isDebug(this));
        dwebView.SetBackGroundPlay(true);
        // The null namespace exposes JsApi methods at the top level; the other objects are reached
        // from JavaScript under ls, ad and se.
        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this,null), "ad");

        // Listener for the se bridge object. createService turns notification mode on and
        // endService turns it off. The two send methods are dropped while the mode is off.
        ServiceApi api =  new ServiceApi(this, new ServiceApi.ServiceListener() {
            @Override
            public void createService() {

                // CreateService binds only once and ReceiverService registers only once, so a
                // repeated createService call adds no second binding and no second receiver.
                CreateService();
                ReceiverService();
                isInStateBarUse = true;
            }

            @Override
            public void sendSongName(String name, String cover) {

                if (!isInStateBarUse) return;
                Intent intent = new Intent(MusicService.ACTION2);
                Bundle bundle = new Bundle();
                bundle.putString(MusicService.KEY_SONG_NAME, name);
                bundle.putString(MusicService.KEY_COVER_URL, cover);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }

            @Override
            public void sendSongState(Boolean state) {

                if (!isInStateBarUse) return;
                Intent intent = new Intent(MusicService.ACTION3);
                Bundle bundle = new Bundle();
                bundle.putBoolean(MusicService.KEY_PLAY_STATE, state);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }

            @Override
            public void endService() {

                // Unlike the two send methods, this broadcast is not gated by isInStateBarUse, so
                // it goes out even if createService never ran. onDestroy sends the same action.
                Intent intent = new Intent(MusicService.ACTION4);
                sendBroadcast(intent);
                isInStateBarUse = false;
            }
        });
        dwebView.addJavascriptObject(api, "se");

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        // The override adds a one-time launch intent check once page progress first reaches 100.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null,  dwebView){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can reach 100 on every page load. firstJumpToMall limits the check to
                // the first load, so later navigations do not repeat a shop or index jump from the
                // launch intent.
                if (newProgress == 100 && !firstJumpToMall) {
                    firstJumpToMall = true;
                    checkJumpHtmlPage(getIntent());
                }
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                // Entering fullscreen adds the fullscreen and keep-screen-on flags, sets
                // low-profile system UI and forces landscape. Leaving clears both flags, restores
                // visible system UI and returns to portrait.
                if (fullscreen)
                {
                    android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility is used only from API level 14 up.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else
                {
                    android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });
        HttpUtils.allYYGamedata(null);

        webChromeClient.setContext(this);
        dwebView.setWebChromeClient(webChromeClient);
        dwebView.setWebViewClient(new H5WebviewClient());
        dwebView.getSettings().setTextZoom(100);
        dwebView.getSettings().setBuiltInZoomControls(false);
        // The handler is created here on the main thread, so the page request runs there 500 ms
        // after onCreate rather than inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dwebView.loadUrl("file:///android_asset/index.html");
            }
        }, 500);
        RunTimer();

        navigateToHtmlPage();
        DataStatistics.onPushData(this, "儿歌主进程", "应用启动成");
        openTimedTask();
        getTimedTask().initStartActivityTask();
        PersistenceData.getInstance().checkIsNextDayStart();

    }

    /**
     * The splash ad waits for login. If the user is already logged in it shows now; otherwise this
     * activity registers for EventCommon messages, and handleMsg shows it when message 18 arrives.
     */
    private void initMsgHandler() {

        if (DataManager.getInstance().isAndroidLogin()) {
            showSplashAd();
        } else {
            EventCommon.getInstance().setHandleMsgListener(this);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 18) {
            showSplashAd();
        }
    }
    /**
     * Posts to the UI thread so it can be called from any thread. The ad shows only when both the
     * splash setting and the version check pass.
     */
    private void showSplashAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGameUtil.isOpenSplashAd() && GameUtil.isErgeVisersion()) {
                    DataStatistics.onPushData(StartGameActivity.this, "erge", "开屏展示广告");
                    AdSdkInterfaceManager.getInstance().showSplashAd(StartGameActivity.this);
                }
            }
        });
    }

    /**
     * Any failure is caught and logged, and the page stays where it is. Failures include a missing
     * body, bad JSON and a missing extra or page key.
     */
    private void navigateToHtmlPage() {
        try {
            String extraString = getExtraBody();
            if (extraString != null){
                Log.e("TEST_TAG", "onCreate: StartGameActivity 33333333333333333");
                dwebView.callHandler("navigateToPage", new Object[]{extraString}, null);
            }

        } catch (Exception e) {
            Log.e("TEST_TAG", "navigateToHtmlPage: ");
        }

    }

    /**
     * Example: a body of {"extra":{"page":"shop"}} returns "shop". Returns null only when the
     * intent carries no extras; with extras but no usable body it throws instead.
     */
    private String getExtraBody() throws JSONException{
        Intent intent = getIntent();
        Bundle bundle  = intent.getExtras();
        if(bundle != null) {
            String body = (String) bundle.get("body");
            JSONObject jsonObject = new JSONObject(body);
            JSONObject extra = jsonObject.getJSONObject("extra");
            return extra.getString("page");
        } else {
            return null;
        }



    }

    /**
     * Both callbacks only print, and the binder is not kept.
     */
    private class MusicConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name,IBinder binder) {
            System.out.print("onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.print("onServiceDisconnected");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Log.e("TEST_TAG", "onCreate: onActivityResult   sss");
        super.onActivityResult(requestCode, resultCode, intent);
        webChromeClient.onResult(requestCode, resultCode, intent);

    }

    @Override
    protected void onRestart() {
        Log.e("TEST_TAG", "onCreate: onRestart   sss");
        super.onRestart();
    }

    public void showLoadingView(Object args) throws JSONException {
        JSONObject jsonObject = (JSONObject)args;
        String gameUrl = jsonObject.getString("url");
        String iconUrl = jsonObject.getString("path");
        String gameid = jsonObject.getString("gameid");
        if (iconUrl.equals("")) {
            iconUrl = "wx://cache";
        }
        String parsePath = mGameUtil.parseRealPath(iconUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loading_layer).setVisibility(View.VISIBLE);
                LoadingDialog loadingDialog = new LoadingDialog(StartGameActivity.this,(ViewGroup)findViewById(R.id.loading_layer));
                loadingDialog.load(gameUrl, parsePath, gameid);
            }
        });

    }


    @Override
    public void onBackPressed() {
        String url = dwebView.getUrl();
        // A web back step applies only when there is history and the URL does not contain
        // index/index. On the index page, back goes to the exit check instead.
        if (dwebView.canGoBack() && url.indexOf("index/index") == -1) {
            dwebView.goBack();
            // After a shop or index jump from an intent, one back step also reopens the top
            // activity from ActivityStack; backToGameActivity clears the flag again.
            if(isShowPayModel){
                isShowPayModel = false;
                backToGameActivity();
            }
         } else {
             // Double-press exit. A press more than 2000 ms after the last recorded one shows a
             // toast and records its time; a press within 2000 ms exits. Example: presses at t=0
             // and t=1500 ms exit, while presses at t=0 and t=2500 ms only toast twice.
             if ((System.currentTimeMillis() - exitTime) > 2000) {
                 if (!isFinishing()) {
                     Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                 }
                 exitTime = System.currentTimeMillis();
             } else {
                 AllAppTask.onAppExit(this);
                 ActivityStack.getInstance().clearAllMinigame();
                 // finishAndRemoveTask needs API level 21, so older releases just call finish.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                     finishAndRemoveTask();
                 } else {
                     finish();
                 }
             }
         }
    }

    /**
     * Ticks every 1000 ms, starting at once, on the Timer's own thread. With time starting at 0,
     * the first two ticks only increment it. The third tick, about 2 s in, hides R.id.log and
     * cancels the timer.
     */
    private void RunTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = COMPLETED;
                handler.sendMessage(msg);

            }
        }, 0, 1000);
    }

    /**
     * Built with the no-argument constructor during field setup on the main thread, so the tick
     * messages sent from the Timer thread are handled on the main thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == COMPLETED ){

                if(time >= 2){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.log).setVisibility(View.INVISIBLE);
                        }
                    });
                    // Cancel stops further ticks; a message already queued still arrives and only
                    // increments time.
                    timer.cancel();
                }
                time ++;
            }

        }
    };

    /**
     * Time of the last back press that showed the exit toast. It starts at zero, so the first
     * press always toasts.
     */
    private  long exitTime = 0;

    /**
     * Passed to the link handler in onCreate and onNewIntent. Every callback is empty, so link
     * results are ignored.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> query_params) {
        }
        @Override
        public void onInstall(HashMap<String, String> params, Uri uri) {
        }
        @Override
        public void onError(String error) {

        }
    };

    @Override
    protected void onDestroy() {
        // ACTION4 goes out every time. The receiver and the binding are released only if
        // ReceiverService and CreateService created them, and the receiver is unregistered from
        // the application context it was registered on.
        super.onDestroy();
        dwebView.destroy();
        firstJumpToMall = false;
        Log.e("TEST_TAG", "onDestroy: StartGameActivity");
        DataStatistics.onPushData(this, "儿歌主进程", "退出应用");
        sendBroadcast(new Intent(MusicService.ACTION4));
        if (mReceiver != null) {
            getApplicationContext().unregisterReceiver(mReceiver);
        }
        if (conn != null) {
            unbindService(conn);
        }
    }

    /**
     * For an instance that is already running, the new intent's type extra is handled at once,
     * without waiting for page progress.
     */
    public void onNewIntent(Intent intent) {
        Log.e("TEST_TAG", "onNewIntent: StartGameActivity");
        super.onNewIntent(intent);
        MobclickLink.handleUMLinkURI(this, intent.getData(), umlinkAdapter);
        checkJumpHtmlPage(intent);
    }

    /**
     * Maps the type extra to page handlers. formall opens the shop, forParent opens the index, and
     * autoBuy opens the shop with ["buydingyue", goodsIndex], where goodsIndex is 0 if absent. Any
     * other or missing type does nothing and leaves isShowPayModel unchanged.
     */
    public void checkJumpHtmlPage(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String type = (String)extras.get("type");
            if (type != null) {

                if (type.equals("formall")) {
                    isShowPayModel = true;
                    dwebView.callHandler("goToShop", null, null);
                } else if (type.equals("forParent")) {
                    isShowPayModel = true;
                    dwebView.callHandler("goToIndex", null, null);
                } else if("autoBuy".equals(type)) {
                    isShowPayModel = true;
                    int index = extras.getInt("goodsIndex");
                    Object[] params = new Object[]{"buydingyue", index};
                    dwebView.callHandler("goToShop", params, null);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DataStatistics.onPushData(this, "儿歌主进程", "进入后台");
        Log.e("TEST_TAG", "onStop: StartGameActivity");
    }

    /**
     * Clears the pay flag, then on the UI thread starts the class at the top of ActivityStack. If
     * none is recorded, nothing starts.
     */
    @Override
    public void backToGameActivity() {
        isShowPayModel = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (ActivityStack.getInstance().getTopActivityClass() != null) {
                    Intent intent = new Intent(StartGameActivity.this,ActivityStack.getInstance().getTopActivityClass());
                    startActivity(intent);
                }
            }
        });
    }

    public void CreateService() {

        Intent intent = new Intent(this, MusicService.class);

        // Copies this activity's launch extras into the service intent, so the service receives
        // the same extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Started before binding so the service outlives the binding; a repeat call only starts
        // it again and keeps the one binding.
        startService(intent);//如果service还未开启，就先开启。
        System.out.print("进入播放页 CreateService");
        if (conn == null) {
            conn = new MusicConnection();
            bindService(intent,conn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Null until ReceiverService runs; onDestroy checks it before unregistering.
     */
    MusicReceiver mReceiver  ;

    /**
     * Registered on the application context, so it is not tied to this activity's window; a repeat
     * call keeps the receiver already registered, and onDestroy unregisters it.
     */
    public void ReceiverService() {

        if (mReceiver != null) return;
        mReceiver = new MusicReceiver(new Handler());
        IntentFilter filter = new IntentFilter();
        // Listens for three actions, formed by appending 1, 2 and 3 to
        // MusicService.MAIN_UPDATE_UI.
        filter.addAction(MusicService.MAIN_UPDATE_UI + "1");
        filter.addAction(MusicService.MAIN_UPDATE_UI + "2");
        filter.addAction(MusicService.MAIN_UPDATE_UI + "3");
        getApplicationContext().registerReceiver(mReceiver, filter);
    }

    /**
     * Replays each broadcast on the Handler given at construction. ReceiverService builds that
     * Handler on the thread that called it.
     */
    public class MusicReceiver extends BroadcastReceiver {
        private final Handler handler;

        public MusicReceiver(Handler handler){
            this.handler = handler;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The UPDATE_ACTION extra picks the control: 0 previous, 1 play/pause, 2 next.
                    // A missing extra defaults to 2 and acts as next, and other values do nothing.
                    // The mode check runs after posting, so turning the mode off between receipt
                    // and run drops the event.
                    int update = intent.getIntExtra(MusicService.UPDATE_ACTION, 2);
                    if (!isInStateBarUse) return;
                    switch (update) {
                        case 0:
                            // Previous and next are both sent back to MusicService.ACTION with a
                            // user-action key and also passed to the page; play/pause goes only to
                            // the page.
                            Intent prevIntent = new Intent(MusicService.ACTION);
                            prevIntent.putExtra(MusicService.KEY_USR_ACTION, MusicService.ACTION_PRE);
                            sendBroadcast(prevIntent);
                            System.out.println(0);
                            dwebView.callHandler("servicesPre", new Object[]{});
                            break;
                        case 1:
                            //播放/暂停
                            System.out.println(1);
                            dwebView.callHandler("servicesPlayOrPause", new Object[]{});
                            break;
                        case 2: {
                            Intent nextIntent = new Intent(MusicService.ACTION);
                            nextIntent.putExtra(MusicService.KEY_USR_ACTION, MusicService.ACTION_NEXT);
                            sendBroadcast(nextIntent);
                            System.out.println(2);
                            dwebView.callHandler("servicesNext", new Object[]{});
                            break;
                        }
                    }
                }
            });
        }
    }
    /**
     * Notification mode flag. createService on the se bridge sets it and endService clears it; the
     * send methods and MusicReceiver do nothing while it is false.
     */
    private boolean isInStateBarUse = false;
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TEST_TAG", "onPause: MiniGameLandscape"+getLocalClassName());
        // The web view is paused along with the activity and resumed in onResume.
        dwebView.onPause();
        ReflectionCallUtil.TTMonitorOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DataStatistics.onPushData(this, "儿歌主进程", "前台");
        dwebView.onResume();
        Log.e("TEST_TAG", "onResume: MiniGameLandscape"+getLocalClassName());
        if (mGameUtil != null) {
            mGameUtil.checkShowInterstitialAd();
        }
        ReflectionCallUtil.onGDTActionEvent("onStart");
        ReflectionCallUtil.TTMonitorOnResume(this);
        // The review dialog is skipped while a return from an intent's shop or index jump is still
        // pending.
        if (!isShowPayModel) {
            UIHelper.showRaveReviewsDialog(this);
        }
    }

    public void notificationJsShowPopPage(String popUpType) {
        // Does nothing if dwebView has not been assigned yet.
        if (dwebView != null) {
            dwebView.callHandler("regNewGameNotice", new Object[]{popUpType});
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void loadServerData() {

    }

}
