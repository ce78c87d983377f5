/*
 * Concrete web activity that creates an XgameWebView in code and places it in rl_content. It
 * connects the view to the activity through a WeakActivityWebCallback, a JsBridge registered under
 * WebViewHelper.jsObjectName when that is set, and a JavascriptBridge named "Alduin" whose calls
 * go to handleAlduinCall. loadUrl checks the URL format and the network, and notifies
 * WebActivityHelper before loading. A back press goes into web history first, or to the page
 * through the bridge when custom back is active and the view reports redirectedBack. Fullscreen
 * video is shown in landscape in a black, touch-consuming container on the decor view. Pause,
 * resume and destroy are forwarded to the WebView.
 */
package com.lanmera.xwebview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.xwebview.alduin.JavascriptBridge;
import com.lanmera.xwebview.alduin.ModuleSignResolver;
import com.lanmera.xwebview.helper.WebActivityHelper;

public class XgameWebViewActivity extends AbstractWebViewActivity {

    /**
     * One shared params instance, used for both the video view and its container.
     */
    protected static final FrameLayout.LayoutParams DEFAULT_LAYOUT_PARAMS =
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

    protected XgameWebView webView;

    private FrameLayout customContainer;
    private View customView;
    /**
     * Kept between enterFullscreenVideo and exitFullscreenVideo so the page can be told when the
     * video closes.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web_view_xwebview;
    }

    @Override
    protected String currentUrl() {
        // Null before initWebView has run.
        return webView != null ? webView.getUrl() : null;
    }

    protected XgameWebView createWebView() {
        XgameWebView xgameWebView = new XgameWebView(this);
        xgameWebView.setFocusable(true);
        xgameWebView.setFocusableInTouchMode(true);
        return xgameWebView;
    }

    protected JsBridge createJsBridge() {
        // Callback and loader are created only once and reused. The loader wraps the current
        // webView, so this must run after webView is assigned.
        if (callbackHandler == null) {
            callbackHandler = new ActivityJsCallback<>(this);
        }
        if (releasable == null) {
            releasable = new WebViewUrlLoader(webView);
        }
        return new JsBridge<>(callbackHandler, releasable);
    }

    protected WebView getWebView() {
        return webView;
    }

    @Override
    protected void initWebView() {
        webView = createWebView();
        // A subclass override of createWebView may return null, which stops setup here.
        if (webView == null) {
            throw new IllegalStateException("WebView is null");
        }
        // Attached after inflateContent has filled rl_content, so the web view is added after the
        // content views.
        attachWebView();
        WeakActivityWebCallback callback = new WeakActivityWebCallback<>(this);
        // isFullscreenAllowed becomes the view's listenerEnabled flag, turning on pendingUrl and
        // redirectedBack tracking; the default is false.
        webView.setupWithListener(isFullscreenAllowed(), callback);
        String jsName = WebViewHelper.jsObjectName;
        this.jsBridge = createJsBridge();
        // The JsBridge is exposed only when a name is configured and a bridge was created.
        if (!StringUtils.isEmptyOrNullText(jsName) && this.jsBridge != null) {
            webView.addJavascriptInterface(this.jsBridge, jsName);
        }
        webView.addJavascriptInterface(new JavascriptBridge(new ModuleSignResolver() {
            @Override
            public String resolveModuleSign(String args) {
                return XgameWebViewActivity.this.handleAlduinCall(args);
            }
        }), "Alduin");
    }

    @Override
    public void loadUrl(String url, boolean isHome) {
        // A URL that fails isUrl goes to onLoadError(100). The network is checked before this.url
        // changes, so an offline call keeps the old url and calls onNetworkUnavailable instead.
        if (!TextUtils.isEmpty(url) && StringUtils.isUrl(url)) {
            if (!CrashInitializer.isNetworkAvailable(this)) {
                onNetworkUnavailable();
                return;
            }
            this.url = url;
            // The initial load passes false. With setReloadOnResume(true), onResume calls
            // loadUrl(url, true), which turns on the web client's pending history clear.
            if (isHome) {
                webView.enableRedirectGuard();
            }
            if (webView != null) {
                // The helper is notified before the load so activity state follows the new URL.
                WebActivityHelper.onUrlChanged(this, this.url);
                webView.setAndLoadUrl(this.url);
            }
        } else {
            onLoadError(100);
        }
    }

    @Override
    protected void onBackHook() {
        exitFullscreenVideo();
    }

    @Override
    protected void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        enterFullscreenVideo(view, callback);
    }

    protected String handleAlduinCall(String args) {
        // Default answer for Alduin calls is an empty string; subclasses override this.
        return "";
    }

    @Override
    protected boolean goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * back
     */
    @Override
    public void onBackPressed() {
        // With custom back active and redirectedBack set, the press is handed to the page through
        // notifyBackPress unless a custom view is showing. Since isCustomViewShowing returns false
        // here, that means always. Every other case goes to web history or the activity.
        boolean shouldUseCustomBack = shouldUseCustomBack();
        if (shouldUseCustomBack) {
            if (webView.isRedirectedBack()) {
                if (!isCustomViewShowing()) {
                    jsBridge.notifyBackPress();
                }
            } else {
                handleBackPressed();
            }
        } else {
            handleBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy releases the loader and callback first; the web view is destroyed
        // afterwards, which also detaches it.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    public boolean isCustomViewShowing() {
        // Always false in this class; subclasses may override it.
        return false;
    }

    /**
     * exit full screen video
     */
    private void exitFullscreenVideo() {
        if (customView == null) {
            return;
        }
        // The cast relies on the decor view being a FrameLayout.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(customContainer);
        customContainer = null;
        customView = null;
        // Tells the WebView the video has closed, then restores portrait and clears the fullscreen
        // flag.
        customViewCallback.onCustomViewHidden();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setFullscreenFlags(true);
    }

    private void setFullscreenFlags(boolean reset) {
        // With the FLAG_FULLSCREEN mask, reset true writes 0 and clears the flag, while false sets
        // it.
        int systemUIVisibility = reset ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(systemUIVisibility, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * enter full video
     */
    private void enterFullscreenVideo(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while a video is already showing is rejected at once through its
        // callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        customContainer = new FullscreenContainer(this);
        customContainer.addView(view, DEFAULT_LAYOUT_PARAMS);
        decor.addView(customContainer, DEFAULT_LAYOUT_PARAMS);
        customView = view;
        customViewCallback = callback;
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setFullscreenFlags(false);
    }

    private void attachWebView() {
        // Fails if the created view is already in a layout.
        if (webView.isAttachedToWindow()) {
            throw new IllegalStateException("XgameWebView has attacked to window");
        }
        RelativeLayout llContent = findViewById(R.id.rl_content);
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        llContent.addView(webView, layoutParams);
    }

    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch so none reach the views beneath the video.
            return true;
        }

    }

}
