/*
 * Attaches itself to a DWebView when constructed and registers under the "wh" namespace so the
 * page can call loginData. Each resource request first tries the package reader, then decryption
 * for local .js and .html files, and otherwise falls back to default loading. The three setters
 * can be called at any time; a null reader or callback just skips its step. After each page
 * finishes, the bridge script is injected again before the finished-page callback runs.
 */
package wendu.dsbridge;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;

/**
 * Client of a game page: serves the game's files from its package (CustomDataInterface), decrypts encrypted local
 * .js/.html files through {@link Utils#decryptFile}, takes the login data the page writes (bridge method
 * {@code wh.loginData(data)}) to the login-data callback, and reports finished pages.
 */
public class WriteHandlingWebViewClient extends WebViewClient {
    public interface CustomDataInterface {
        InputStream ReadFileWithPackage(String path);
    }

    private final DWebView dWebView;
    private CustomDataInterface customDataInterface;
    private CompletionHandler<String> loginDataCallback;
    private WebviewPageFinishedCallBack pageFinishedCallback;

    public WriteHandlingWebViewClient(DWebView dWebView) {
        this.dWebView = dWebView;
        // Anything added later under "wh" replaces this object as the target of the page's wh
        // calls.
        dWebView.addJavascriptObject(this, "wh");
    }

    public void setCustomDataInterface(CustomDataInterface customDataInterface) {
        this.customDataInterface = customDataInterface;
    }

    public void setLoginDataCallback(CompletionHandler<String> loginDataCallback) {
        this.loginDataCallback = loginDataCallback;
    }

    public void setPageFinishedCallback(WebviewPageFinishedCallBack pageFinishedCallback) {
        this.pageFinishedCallback = pageFinishedCallback;
    }

    /** The page's login data (a JSON object or its text), handed on as text. */
    @JavascriptInterface
    public void loginData(Object data) {
        // Null data from the page is ignored. A JSONObject is passed on as its JSON text.
        if (loginDataCallback != null && data != null) {
            loginDataCallback.complete(data.toString());
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request-based overload passes the URL to the string overload, so both paths share
        // one lookup.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The package reader receives the full URL, not only its path.
        InputStream in = customDataInterface == null ? null : customDataInterface.ReadFileWithPackage(url);
        String path = Uri.parse(url).getPath();
        if (in == null && url.startsWith("file://") && path != null && (path.endsWith(".js") || path.endsWith(".html"))) {
            in = Utils.decryptFile(path, view.getContext());
        }
        // All content served from here is declared as UTF-8.
        return in == null ? super.shouldInterceptRequest(view, url) : new WebResourceResponse(mimeType(url), "utf-8", in);
    }

    private static String mimeType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // For example, "a.js" with no entry in the platform table gives application/javascript,
        // and any other unknown extension, or none, is labelled text/html.
        return type != null ? type : "js".equals(ext) ? "application/javascript" : "text/html";
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injecting again does nothing when the script is already present, since it returns early
        // once window.dsBridge exists. It also covers pages where the progress callback that
        // injects it has been replaced.
        dWebView.injectBridge();
        if (pageFinishedCallback != null) {
            pageFinishedCallback.onFinish(view, url);
        }
    }
}
