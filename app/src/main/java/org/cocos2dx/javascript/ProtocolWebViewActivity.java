package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a protocol page from assets/protocol/: extra protocolType 1 the user agreement, 2 the
 * privacy policy.
 */
public class ProtocolWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A missing extra defaults to 1, and any value other than 2 loads the user agreement page.
        int type = getIntent().getIntExtra("protocolType", 1);
        webView.loadUrl("file:///android_asset/protocol/" + (type == 2 ? "privacy" : "user") + ".html");
    }
}
