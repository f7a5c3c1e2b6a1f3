/*
 * Builds the game web view. The keep-screen-on flag is set, and the extras "gameid" and "userid"
 * become the activity's appId and userId. Three JS objects are registered: the default namespace,
 * "ls" and "ad". A custom client answers file reads from the game package and loads the project
 * script after each page. Then the UI is built, the game loaded, timed tasks and the time text
 * started. Lifecycle calls are passed on to the web view, and a reset reloads the page.
 */
package com.example.littleGame;

import android.os.Bundle;
import android.view.WindowManager;

import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.tencent.smtt.sdk.WebView;
import com.calsanex.bbhlxj.R;

import java.io.InputStream;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.WebviewPageFinishedCallBack;
import wendu.dsbridge.WriteHandlingWebViewClient;

/**
 * The mini-game screen shared by MiniGameLandscape and MiniGamePortrait (the manifest gives each
 * its orientation): loads the game of extra "gameid" with its panel, timed tasks and free-time text.
 */
public abstract class MiniGameActivity extends BaseActivity {
    private DWebView dwebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_minigame);
        // ActivityStack.getOpenActivityClass compares this appId to find and close an older window
        // of the same game.
        appId = getIntent().getStringExtra("gameid");
        userId = getIntent().getStringExtra("userid");
        dwebView = findViewById(R.id.webview);
        initGameUtil(dwebView);
        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this, null), "ad");
        WriteHandlingWebViewClient client = new WriteHandlingWebViewClient(dwebView);
        // The client reads page files from the game package by their web URL path.
        client.setCustomDataInterface(new WriteHandlingWebViewClient.CustomDataInterface() {
            @Override
            public InputStream ReadFileWithPackage(String path) {
                return getGameUtil().getGamePackageManager().ReadFileByWebUrl(path);
            }
        });
        // Runs for every finished page, so after a reload from OnReset the project script is
        // loaded again.
        client.setPageFinishedCallback(new WebviewPageFinishedCallBack() {
            @Override
            public void onFinish(WebView webView, String url) {
                mGameUtil.loadProjectJs(url);
            }
        });
        // Set before webviewLoad below, so the first page already uses the package reads and the
        // finish callback.
        dwebView.setWebViewClient(client);
        initUI();
        mGameUtil.webviewLoad(dwebView);
        openTimedTask();
        initTimedTask();
        initTimeText();
        // Marks through UIHelper that a mini-game is in play.
        UIHelper.playMiniGame = true;
    }

    @Override
    protected void OnReset() {
        super.OnReset();
        dwebView.reload();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause and resumed before its
        // onResume.
        dwebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        dwebView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, as the last step.
        dwebView.destroy();
    }
}
