/*
 * Adapts WebChromeClient callbacks to a ChromeListener and forwards progress, titles and
 * custom-view show and hide events when a listener is set. The context is held weakly and used
 * only to decode a fallback video poster. Every JavaScript alert is cancelled, so none reaches the
 * user.
 */
package com.lanmera.xwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanmera.baseutil.StringUtils;

import java.lang.ref.WeakReference;

public class XgameChromeClient extends WebChromeClient {

    private WeakReference<Context> contextRef;

    private ChromeListener listener;

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The platform poster is used when present; otherwise the refresh_loading drawable is
        // decoded, and null comes back if the context is gone.
        Bitmap result = super.getDefaultVideoPoster();
        if (result == null) {
            if (contextRef != null && contextRef.get() != null)
                result = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.refresh_loading);
        }
        return result;
    }

    @Override
    public void onHideCustomView() {
        if (this.listener != null)
            this.listener.onHideCustomView2();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Alerts are dismissed without being shown.
        result.cancel();
        // Returning true tells the WebView the alert was handled, so it shows no default dialog.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // super runs first, then the listener gets the value as reported, from 0 to 100.
        if (this.listener != null) this.listener.onProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles that are http URLs are dropped, as are empty ones, so the listener only gets
        // non-empty, non-URL titles.
        if (StringUtils.isHttpUrl(title)) return;
        if (!TextUtils.isEmpty(title)) {
            if (this.listener != null)
                this.listener.onTitleReceived(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (this.listener != null) this.listener.onShowCustomView2(view, callback);
    }

    /**
     * Replaces any listener set in the constructor; null stops all forwarding.
     */
    public void setListener(ChromeListener listener) {
        this.listener = listener;
    }

    public XgameChromeClient(@NonNull Context context, ChromeListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    public XgameChromeClient(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public interface ChromeListener {
        void onProgress(int progress);

        void onShowCustomView2(View view, CustomViewCallback callback);

        void onTitleReceived(String title);

        void onHideCustomView2();
    }
}
