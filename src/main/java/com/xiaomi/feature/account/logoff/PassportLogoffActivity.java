/*
 * Shows the account-unregister web page in a PassportJsbWebView. start() passes the page address
 * as the "logoff_url" extra. onCreate reads it, appends the signed-in user's id and, for the two
 * known addresses, a product id, then loads the result with an UnregisterJsBridge registered as
 * "unregister" so the page can report progress and end the flow. The close button and the back key
 * both just finish the activity.
 */
package com.xiaomi.feature.account.logoff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.lanmera.baseapp.base.BaseActivity;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.R;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.passport.webview.PassportJsbWebView;

public class PassportLogoffActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PassportLogoffActivity";

    /**
     * productId is appended for PREVIEW_LOGOFF_URL and productId2 for LOGOFF_URL.
     */
    private final String productId = "YOUR_PRODUCT_ID";
    private final String productId2 = "YOUR_PRODUCT_ID";

    public static final String PREVIEW_LOGOFF_URL = "http://account-preview.example/pass/auth/rights/unregisterService/index";
    public static final String LOGOFF_URL = "https://account.example/pass/auth/rights/unregisterService/index";


    /**
     * The extra key must match the one onCreate reads; if the URL is empty or missing, the
     * activity closes as soon as it is created.
     */
    public static void start(Context context, String logoffUrl) {
        Intent intent = new Intent(context, PassportLogoffActivity.class);
        intent.putExtra("logoff_url",logoffUrl);
        context.startActivity(intent);
    }

    RelativeLayout container;
    private PassportJsbWebView webView;
    private String logoffUrl;
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accout_webview_layout);

        container = (RelativeLayout)findViewById(R.id.webview_container);
        findViewById(R.id.iv_close).setOnClickListener(this);

        logoffUrl = getIntent().getStringExtra("logoff_url");
        // Both checks guard the user id reads below, and the return stops setup once finish() has
        // been called.
        if (TextUtils.isEmpty(logoffUrl) || Account.INSTANCE.getUserInfo() == null) {
            finish();
            return;
        }

        Account.INSTANCE.getUserInfo().getUserId();
        // Example: with LOGOFF_URL the address becomes
        // LOGOFF_URL?userId=<id>&productId=<productId2>, while any other URL ends with
        // userId=<id>& and carries no product id.
        StringBuilder builder = new StringBuilder();
        builder.append(logoffUrl);
        builder.append("?");
        builder.append("userId=");
        builder.append(Account.INSTANCE.getUserInfo().getUserId());
        builder.append("&");
        if (PREVIEW_LOGOFF_URL.equals(logoffUrl)) {
            builder.append("productId=");
            builder.append(productId);
        } else if (LOGOFF_URL.equals(logoffUrl)){
            builder.append("productId=");
            builder.append(productId2);
        }

        logoffUrl = builder.toString();
        Logger2.log(TAG, logoffUrl);


        // 加载 PassportJsbWebView
        this.webView = new PassportJsbWebView(this);

        // addJavascriptInterface applies only to pages loaded after the call, so it must come
        // before loadUrl.
        UnregisterJsBridge unregisterJsBridge = new UnregisterJsBridge(this, webView);
        webView.addJavascriptInterface(unregisterJsBridge, UnregisterJsBridge.JS_INTERFACE_NAME);
        // 加载注销账号的地址
        webView.loadUrl(logoffUrl);
        // -1 is MATCH_PARENT for both width and height, so the web view fills the container.
        webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        container.addView(webView);
    }
}
