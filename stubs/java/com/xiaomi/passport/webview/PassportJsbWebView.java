package com.xiaomi.passport.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the Xiaomi passport SDK's account web page view (the sign-in service is not
 * rebuilt): a WebView with JavaScript on that keeps its pages in itself, so a page can call the
 * objects added with addJavascriptInterface.
 */
public class PassportJsbWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public PassportJsbWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
