/*
 * Forwards WebView callbacks for page finish, login requests and URL loading to the owning
 * PassportWebView, which decides how each is handled.
 */
package com.xiaomi.passport.ui.internal

import android.webkit.WebView
import android.webkit.WebViewClient

open class PassportWebViewClient internal constructor(private val webView: PassportWebView) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        webView.onPageFinished(view, url)
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        // Only realm and args are forwarded; the view and account values are dropped.
        webView.onReceivedLoginRequest(realm, args)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return webView.shouldOverrideUrlLoading(view, url)
    }
}
