package wendu.dsbridge;

import com.tencent.smtt.sdk.WebView;

/** Told when a page has finished loading in a {@link WriteHandlingWebViewClient}. */
public interface WebviewPageFinishedCallBack {
    /**
     * Called after the bridge script has been injected into the finished page.
     */
    void onFinish(WebView webView, String url);
}
