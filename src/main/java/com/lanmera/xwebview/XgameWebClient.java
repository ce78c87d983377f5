/*
 * Adapts WebViewClient callbacks for one WebView: URL loads are routed through handleUrl, page
 * start and finish are reported to a WebClientListener, and the visited history can be cleared
 * once after the next navigation. handleUrl lets the listener decide first. Non-http URLs then go
 * to other apps through an ACTION_VIEW intent. For http URLs it applies WebViewConfigurer settings
 * and notifies WebActivityHelper when the host is an XgameWebViewActivity. The activity is held
 * weakly and must pass ActivityChecker.isAlive before use. SSL errors cancel the load, and
 * resource errors are ignored.
 */
package com.lanmera.xwebview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import androidx.annotation.Nullable;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.lanmera.xwebview.config.WebViewConfigurer;
import com.lanmera.xwebview.helper.WebActivityHelper;

import java.lang.ref.WeakReference;

public class XgameWebClient extends WebViewClient {
    private boolean notifyOnFinish = true;

    /**
     * Set by setClearHistoryPending and consumed by the next doUpdateVisitedHistory.
     */
    private boolean clearHistoryPending;

    private WeakReference<Activity> activityRef;

    private WebClientListener listener;

    // Non-http URLs are handed to an external app; http URLs stay in the WebView.
    private boolean handleUrl(WebView view, String url) {
        // false lets the WebView load the URL itself; true means the load was taken over. Empty
        // URLs go straight to the WebView.
        if (StringUtils.isEmptyOrNullText(url)) return false;
        if (this.listener != null) {
            boolean overrided = this.listener.shouldOverrideUrl(url);
            if (overrided) return true;
        }
        if (this.activityRef != null) {
            Activity activity = activityRef.get();
            if (ActivityChecker.isAlive(activity)) {
                if (!StringUtils.isHttpUrl(url)) {
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        return true;
                    } catch (Exception localException) {
                        return false;
                    }
                }
                // Settings are applied before returning false, so the WebView loads this URL with
                // them.
                applyWebSettings(url, view);
                if (activity instanceof XgameWebViewActivity)
                    WebActivityHelper.onHttpUrlLoading((XgameWebViewActivity) activity, url);
            }
        }
        // Also reached when no activity is set or it is not alive; then the listener's answer is
        // the only possible override.
        return false;
    }


    private void applyWebSettings(String url, WebView view) {
        if (StringUtils.isEmptyOrNullText(url) || view == null) return;
        if (view instanceof XgameWebView) {
            XgameWebView xgameWebView = (XgameWebView) view;
            WebViewConfigurer.applySettings(url, view.getSettings(), xgameWebView.shouldAllowFileAccess(), xgameWebView.shouldEnableCookie());
        } else {
            WebViewConfigurer.applyDefaultSettings(url, view.getSettings());
        }
    }


    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setClearHistoryPending(boolean clearHistoryPending) {
        this.clearHistoryPending = clearHistoryPending;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Clears once, on the first history update after setClearHistoryPending(true), then
        // disarms itself.
        if (this.clearHistoryPending) {
            view.clearHistory();
            this.clearHistoryPending = false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.listener != null && notifyOnFinish)
            this.listener.onPageFinished2(url);
        notifyOnFinish = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (this.listener != null) this.listener.onPageStarted2(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load on any certificate error instead of proceeding.
        handler.cancel();
    }


    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads end in handleUrl with the URL as text.
        if (Build.VERSION.SDK_INT >= 21)
            return handleUrl(view, request.getUrl().toString());
        else
            return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    public XgameWebClient(@Nullable Activity activity, WebClientListener listener) {
        this.listener = listener;
        // A null activity leaves activityRef unset, so handleUrl applies no settings and starts no
        // intents until setActivity is called.
        if (activity != null)
            this.activityRef = new WeakReference<>(activity);
    }

    public interface WebClientListener {

        void onPageStarted2(String url);

        void onPageFinished2(String url);

        boolean shouldOverrideUrl(String url);

        void onProgress(int progress);
    }
}
