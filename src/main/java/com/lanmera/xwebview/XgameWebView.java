/*
 * WebView subclass that reads allowAccessFile and enableCookie from XML attributes, configures
 * settings and cookies, installs its own web and chrome clients, and forwards page events to a
 * single WebViewCallback. The constructors configure it without a listener, and setupWithListener
 * runs the whole setup again with the host's listener. With listenerEnabled, setAndLoadUrl records
 * the first http URL as pendingUrl. When a page finishes while the last started URL equals it,
 * redirectedBack becomes true and stays true, and from then on progress, title, page and
 * orientation events are no longer forwarded. hasLoadError is shared by both clients: page start
 * clears it, and the web client's onProgress sets it, which mutes chrome progress. loadUrl applies
 * per-URL settings through WebViewConfigurer before each load.
 */
package com.lanmera.xwebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.device.TouchUtils;
import com.lanmera.xwebview.helper.WebActivityHelper;
import com.lanmera.xwebview.config.WebViewConfigurer;

public class XgameWebView extends WebView {

    private XgameWebClient webViewClient;

    private boolean allowAccessFile = false;

    private boolean allowAccessFileFlag = false;

    /**
     * Both attribute values are read in the constructor before initListener, so applyCookiePolicy
     * already sees enableCookie.
     */
    private boolean enableCookie = false;

    protected boolean listenerEnabled;
    protected WebViewCallback listener;
    /**
     * Set only in onPageFinished2 and never cleared in this class, so once true it stays true for
     * this view.
     */
    protected boolean redirectedBack;
    /**
     * URL of the last page start, recorded only when listenerEnabled.
     */
    protected String currentPageUrl;
    protected boolean hasLoadError;
    private Activity hostActivity;
    /**
     * Set at most once, because setAndLoadUrl only assigns it while it is still empty.
     */
    private String pendingUrl;

    public XgameWebView(Context context) {
        this(context, null);
    }

    public XgameWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XgameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is null for views created in code; obtainStyledAttributes then yields defaults,
        // and both flags stay false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XgameWebView);
        allowAccessFile = typedArray.getBoolean(R.styleable.XgameWebView_allowAccessFile, false);
        allowAccessFileFlag = typedArray.getBoolean(R.styleable.XgameWebView_allowAccessFile, false);
        enableCookie = typedArray.getBoolean(R.styleable.XgameWebView_enableCookie, false);
        typedArray.recycle();
        // First setup runs without a callback and with listening disabled. A later
        // setupWithListener call repeats settings and cookie setup and replaces both clients.
        initListener(false);
    }

    @TargetApi(21)
    public XgameWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XgameWebView);
        allowAccessFile = typedArray.getBoolean(R.styleable.XgameWebView_allowAccessFile, false);
        allowAccessFileFlag = typedArray.getBoolean(R.styleable.XgameWebView_allowAccessFile, false);
        enableCookie = typedArray.getBoolean(R.styleable.XgameWebView_enableCookie, false);
        typedArray.recycle();
        initListener(false);
    }

    /**
     * init webView
     */
    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setTextZoom(100);
        // File URLs are kept from reaching other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setUserAgentString("");
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        // 对http和https混合请求进行处理
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Media may start playing without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * init cookie
     */
    private void applyCookiePolicy() {
        if (enableCookie) {
            enableCookies();
        }
    }

    /**
     * cookies
     */
    public void enableCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, third-party cookies are accepted for this view; below that,
            // only the global accept flag is set.
            cookieManager.setAcceptThirdPartyCookies(this, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        // This method is static, so it applies to the whole process.
        CookieManager.setAcceptFileSchemeCookies(true);
    }

    /**
     * init listener
     */
    public void initListener(boolean listenerEnable) {
        setupWithListener(listenerEnable, null);
    }

    public void setupWithListener(boolean listenerEnable, WebViewCallback listener) {
        // Stored before the clients are built; their callbacks read these fields each time an
        // event arrives.
        this.listenerEnabled = listenerEnable;
        this.listener = listener;
        applyCookiePolicy();
        configureSettings();
        setupWebViewClient();
        setupChromeClient();
    }

    @Override
    public void destroy() {
        try {
            // Disables JavaScript and removes both named interfaces before the view is detached.
            // Any exception is swallowed so that super.destroy still runs.
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            stopLoading();
            if (!StringUtils.isEmptyOrNullText(WebViewHelper.jsObjectName)) {
                removeJavascriptInterface(WebViewHelper.jsObjectName);
            }
            removeJavascriptInterface("Alduin");
            ViewParent parent = getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            removeAllViews();
            // Drops the activity reference held since setupActivity.
            hostActivity = null;
        } catch (Exception ignored) {
        }
        super.destroy();
    }

    /**
     * 设置 WebChromeClient
     */
    protected void setupChromeClient() {
        XgameChromeClient xgameChromeClient = new XgameChromeClient(getContext(), new XgameChromeClient.ChromeListener() {

            @Override
            public void onProgress(int newProgress) {
                // Reads the listener into a local once, so the null check and the call use the
                // same object.
                final WebViewCallback callback = listener;
                if (callback == null) {
                    return;
                }
                // Progress is dropped after a load error until the next page start. With
                // listenerEnabled it is also dropped once redirectedBack is set.
                if (!hasLoadError) {
                    if (listenerEnabled) {
                        if (!redirectedBack) {
                            callback.onProgress(newProgress);
                        }
                    } else {
                        callback.onProgress(newProgress);
                    }
                }
            }

            @Override
            public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback customViewCallback) {
                if (listener == null) {
                    return;
                }
                listener.showCustomView(view, customViewCallback);
            }

            @Override
            public void onTitleReceived(String title) {
                final WebViewCallback callback = listener;
                if (callback != null) {
                    callback.setPageTitle(title);
                }
            }

            @Override
            public void onHideCustomView2() {
                final WebViewCallback callback = listener;
                if (callback == null) {
                    return;
                }
                callback.hideCustomView();
            }

        });
        setWebChromeClient(xgameChromeClient);
    }

    protected Activity getActivity() {
        // An activity set through setupActivity takes precedence; otherwise it is resolved from
        // this view with TouchUtils.
        return hostActivity != null ? hostActivity : TouchUtils.getActivity(this);
    }

    @Override
    public void goBack() {
        // Before going back, looks up the entry one step behind the current one and reports its
        // URL to WebActivityHelper. For example, current index 2 reports entry 1. At index 0,
        // backIndex is -1, so nothing is reported, but super.goBack still runs.
        WebBackForwardList list = copyBackForwardList();
        if (list != null && list.getSize() > 0) {
            int index = list.getCurrentIndex();
            int backIndex = index - 1;
            if (backIndex >= 0) {
                WebHistoryItem backItem = list.getItemAtIndex(backIndex);
                Activity activity = getActivity();
                if (backItem != null && activity instanceof AbstractWebViewActivity) {
                    AbstractWebViewActivity webViewActivity = (AbstractWebViewActivity) activity;
                    WebActivityHelper.onUrlChanged(webViewActivity, backItem.getUrl());
                }
            }
        }
        super.goBack();
    }

    /**
     * setup WebViewClient
     */
    protected void setupWebViewClient() {
        // getActivity here returns hostActivity if already set, otherwise the activity resolved
        // from the view; setupActivity later passes the host to the client.
        XgameWebClient xgameWebClient = new XgameWebClient(getActivity(), new XgameWebClient.WebClientListener() {
            @Override
            public void onPageStarted2(String url) {
                final WebViewCallback callback = listener;
                if (callback == null) {
                    return;
                }
                // A new page clears the error flag so chrome progress flows again.
                hasLoadError = false;
                if (listenerEnabled) {
                    // Recorded even after redirectedBack is set, but only read by the comparison
                    // in onPageFinished2.
                    currentPageUrl = url;
                    if (!redirectedBack) {
                        callback.onTitleReceived(url);
                    }
                } else {
                    callback.onTitleReceived(url);
                }
            }

            @Override
            public void onPageFinished2(String url) {
                final WebViewCallback callback = listener;
                if (callback == null) {
                    return;
                }
                if (listenerEnabled) {
                    if (!redirectedBack) {
                        // In listening mode this reports pendingUrl rather than the finished URL.
                        // redirectedBack becomes true when the last started URL and pendingUrl are
                        // the same string; a null currentPageUrl keeps it false.
                        callback.onPageStarted(pendingUrl);
                        redirectedBack = currentPageUrl != null && currentPageUrl.equals(pendingUrl);
                    }
                } else {
                    callback.onPageStarted(url);
                }
            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                final WebViewCallback callback = listener;
                // Without a listener this returns false, leaving the URL to the WebView.
                return callback != null && callback.shouldOverrideUrl(url);
            }

            @Override
            public void onProgress(int progress) {
                final WebViewCallback callback = listener;
                if (callback == null) {
                    return;
                }
                // Set on every call, which mutes chrome progress until the next page start clears
                // it.
                hasLoadError = true;
                if (listenerEnabled) {
                    if (!redirectedBack) {
                        callback.setOrientation(progress);
                    }
                } else {
                    callback.setOrientation(progress);
                }
            }
        });
        webViewClient = xgameWebClient;
        setWebViewClient(xgameWebClient);
    }

    public final boolean shouldAllowFileAccess() {
        // True when the XML attribute was set; otherwise the global WebViewHelper flag decides.
        return allowAccessFile ? true : WebViewHelper.SHOW_STATUS_BAR;
    }

    public final boolean shouldEnableCookie() {
        return enableCookie ? true : WebViewHelper.SHOW_HEADER;
    }

    public boolean isRedirectedBack() {
        return redirectedBack;
    }

    public void enableRedirectGuard() {
        // webViewClient is assigned by setupWebViewClient, which every constructor runs.
        webViewClient.setClearHistoryPending(true);
    }

    /**
     * 覆写加载方法
     */
    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are dropped without loading. Every other load first applies
        // WebViewConfigurer settings for that URL.
        if (!StringUtils.isEmptyOrNullText(url)) {
            //进行页面配置
            WebViewConfigurer.applySettings(url, getSettings(), shouldAllowFileAccess(), shouldEnableCookie());
            super.loadUrl(url);
        }
    }

    public void setAndLoadUrl(String url) {
        // Only the first http URL loaded in listening mode before redirectedBack becomes
        // pendingUrl; later calls just load.
        if (listenerEnabled
                && !redirectedBack
                && StringUtils.isEmptyOrNullText(pendingUrl)
                && StringUtils.isHttpUrl(url)) {
            pendingUrl = url;
        }
        loadUrl(url);
    }

    public void setupActivity(Activity host) {
        this.hostActivity = host;
        if (webViewClient != null) {
            // Keeps the web client's activity in step with the host.
            webViewClient.setActivity(host);
        }
    }

}
