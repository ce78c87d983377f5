/*
 * Implements UrlLoader over an Android WebView and confines each loadUrl and release call to the
 * looper of the thread that built the loader. release destroys the view and drops it; after that
 * isReleased reports true and loadUrl throws NullPointerException.
 */
package com.lanmera.xwebview;

import android.os.Looper;
import android.webkit.WebView;

import com.lanmera.xwebview.config.WebViewConfigurer;

public class WebViewUrlLoader implements UrlLoader {
    private WebView webView;
    protected boolean released = false;
    /**
     * Null when the loader was built on a thread without a looper, in which case checkThread
     * checks nothing.
     */
    private final Looper creatorLooper = Looper.myLooper();

    // WebView calls must stay on the looper that created this loader.
    private void checkThread() {
        if (creatorLooper != null && creatorLooper != Looper.myLooper()) {
            Throwable error = new Throwable("A WebView method was called on thread '" +
                    Thread.currentThread().getName() + "'. " +
                    "All WebView methods must be called on the same thread. " +
                    "(Expected Looper " + creatorLooper + " called on " + Looper.myLooper() + ", FYI main Looper is " +
                    Looper.getMainLooper() + ")");
            throw new RuntimeException(error);
        }
    }

    public WebViewUrlLoader(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url) {
        checkThread();
        if (webView == null)
            throw new NullPointerException("WebView is null while load url in WebViewUrlLoader");
        // Views that are not XgameWebView get WebViewConfigurer's default settings for this URL
        // before each load.
        if (!(webView instanceof XgameWebView)) {
            WebViewConfigurer.applyDefaultSettings(url, webView.getSettings());
        }
        webView.loadUrl(url);
    }

    @Override
    public final boolean isReleased() {
        return this.released;
    }

    @Override
    public void release() {
        checkThread();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        released = true;
    }
}
