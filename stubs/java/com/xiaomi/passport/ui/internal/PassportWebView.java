package com.xiaomi.passport.ui.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the Xiaomi passport SDK's account web view (the sign-in service is not rebuilt): a
 * WebView with JavaScript on whose {@link PassportWebViewClient} hands each page event back to it;
 * a page overrides these hooks.
 */
public class PassportWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public PassportWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new PassportWebViewClient(this));
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedLoginRequest(String realm, String args) {
    }

    /** The view loads every link itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
