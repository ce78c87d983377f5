/*
 * Defines the page events a web view client reports to its host, plus getActivity, which returns
 * the activity that receives them.
 */
package com.lanmera.xwebview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;

public interface WebViewCallback<T extends Activity> {
    void onProgress(int progress);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onTitleReceived(String title);

    void onPageStarted(String url);

    void hideCustomView();

    boolean shouldOverrideUrl(String url);

    void setOrientation(int requestedOrientation);

    void setPageTitle(String title);

    T getActivity();
}
