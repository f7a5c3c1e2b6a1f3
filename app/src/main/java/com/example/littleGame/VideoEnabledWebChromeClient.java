/*
 * The X5 chrome client of a DWebView. On each progress change it injects the dsbridge script
 * again. When the page asks for fullscreen, it hides nonVideoLayout, puts the page's view in
 * videoLayout and tells the toggle callback; onHideCustomView undoes each step. File choosers are
 * launched through the weakly held activity, and onResult hands the picked URIs back. At most one
 * custom view and one pending file callback are held at a time.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import wendu.dsbridge.DWebView;

/**
 * Chrome client of the shop page: keeps the bridge script in the page as it loads, shows the page's fullscreen
 * video in the activity's video layout (hiding the rest), and runs the page's file chooser through the activity.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /** Answered in onActivityResult, which the activity hands to onResult. */
    static final int FILE_CHOOSER_REQUEST = 0x5324;

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final DWebView webView;
    private ToggledFullscreenCallback toggledFullscreenCallback;
    /**
     * Starts empty, so file choosers are declined until setContext is called; the weak reference
     * does not keep a closed activity alive.
     */
    private WeakReference<Activity> activityReference = new WeakReference<>(null);
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private ValueCallback<Uri[]> filePathCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, DWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public void setContext(Activity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Called on every progress value of every load, so injectBridge runs many times per page,
        // not once.
        webView.injectBridge();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // A second fullscreen request while one is showing is refused at once by telling its
        // callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // INVISIBLE, unlike GONE, keeps the page's layout size while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        // The layouts are swapped back before the page is told, and both fields are cleared last,
        // so the next onShowCustomView is accepted.
        videoLayout.removeView(customView);
        videoLayout.setVisibility(View.INVISIBLE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a loading view, the default progress view is used.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        Activity activity = activityReference.get();
        if (activity == null) {
            // Returning false tells the web view the chooser was not handled, so this callback is
            // not kept.
            return false;
        }
        if (filePathCallback != null) {
            // An older pending chooser gets null, which it reads as cancelled, before the new one
            // replaces it.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        // createIntent builds the pick intent from the page's accept types.
        activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
        return true;
    }

    /** The file chooser's result, from the activity's onActivityResult; other requests are not ours. */
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result with no chooser pending, is ignored.
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        // parseResult gives null for a cancelled pick and the chosen URIs otherwise. The field is
        // then cleared, so a repeated result does nothing.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
