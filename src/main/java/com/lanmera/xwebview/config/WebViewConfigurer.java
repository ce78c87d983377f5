package com.lanmera.xwebview.config;

import android.annotation.SuppressLint;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.lanmera.baseutil.StringUtils;

/**
 * The settings a page gets before it loads: JavaScript for the bridges, file access only for
 * file pages that the web view allows, and cookies accepted when the web view asks for them.
 */
public final class WebViewConfigurer {

    private WebViewConfigurer() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void applySettings(String url, WebSettings settings, boolean allowFileAccess, boolean enableCookie) {
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(allowFileAccess && !StringUtils.isHttpUrl(url));
        if (enableCookie) {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    public static void applyDefaultSettings(String url, WebSettings settings) {
        applySettings(url, settings, false, true);
    }
}
