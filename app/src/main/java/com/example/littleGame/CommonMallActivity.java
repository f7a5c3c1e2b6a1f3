/*
 * Hosts the shared mall page: a DWebView loading the bundled mall/index.html under app id
 * "100000", with JsApi, JsLocalStorageApi ("ls") and AdApi ("ad") exposed to its script.
 * BaseActivity handles SDK and timer lifecycle, and this class adds web-view pause, resume and
 * destroy around it.
 */
package com.example.littleGame;

import android.os.Bundle;
import android.view.View;

import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.calsanex.bbhlxj.R;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.DWebView;

public class CommonMallActivity extends BaseActivity {
    DWebView dwebView;

    @Override
    protected void onPause() {
        super.onPause();
        dwebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dwebView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down after BaseActivity has destroyed the GameUtil built on it.
        dwebView.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        ReflectionCallUtil.initHWUnionHelper(this);

        // Set before initGameUtil, because the GameUtil receives appId when it is constructed.
        appId = "100000"; // 全局商城
        dwebView = findViewById(R.id.webview);
        initGameUtil(dwebView);

        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this, null), "ad");

        dwebView.loadUrl("file:///android_asset/mall/index.html");

        findViewById(R.id.webClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
