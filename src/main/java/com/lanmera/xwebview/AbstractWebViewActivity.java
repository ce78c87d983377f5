/*
 * Base activity for screens that host a web page under a custom header and a status bar spacer
 * view. onCreate makes the status bar translucent and inflates getLayoutId. It then reads url and
 * title from the launching Intent, falling back to defaultUrl for the url. Views are built in a
 * fixed order (status view, optional content layout, header, web view) before the url goes to
 * loadInitialUrl. Subclasses supply the web view through initWebView, loadUrl, currentUrl and
 * goBackInWebView, while this class ranks page titles per URL, reapplies the bar style on every
 * resume and can reload. The UrlLoader and ActivityJsCallback that subclasses create are released
 * in onDestroy.
 */
package com.lanmera.xwebview;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import com.lanmera.baseapp.base.BaseActivity;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.ThreadUtils;
import com.lanmera.baseutil.statusbar.StatusBarHelper;
import com.lanmera.xlog.XLog;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractWebViewActivity extends BaseActivity {

    /**
     * Title priority levels for updateTitle: for one page URL, a title of a higher mode is never
     * replaced by one of a lower mode.
     */
    public final static int MODE_TITLE_PRIMARY = 1;
    public final static int MODE_TITLE_TERTIARY = 3;
    public final static int MODE_TITLE_SECONDARY = 2;
    /**
     * updateTitle ignores any title containing one of these substrings anywhere, so a title such
     * as a bare host name does not replace the header.
     */
    public static final String[] DOMAIN_SUFFIXES = {".com", ".net", ".org", ".cn"};
    /**
     * Intent extra key that parseIntent reads for the page URL.
     */
    public static final String WEB_URL_EXTRA = "com.lanmera.xrouter.activity.web_url";
    public static final String TITLE_EXTRA = "title";
    protected static final String ELLIPSIS_SUFFIX = "...";
    /**
     * Longer titles are cut to this many characters plus ELLIPSIS_SUFFIX, so a 20-character title
     * shows its first 16 characters and "...", 19 in total.
     */
    protected static final int MAX_TITLE_LENGTH = 16;
    /**
     * Sentinel from getContentLayoutId meaning there is no extra content layout, in which case
     * inflateContent does nothing.
     */
    public static final int NO_LAYOUT = -1;
    protected int statusBarHeight;
    protected String url;
    protected JsBridge jsBridge;
    protected String title;
    /**
     * Maps a page URL from currentUrl to the mode of the title last accepted for it, so
     * updateTitle can keep a higher-priority title against later lower ones.
     */
    protected Map<String, Integer> titleOrigins;
    protected ActivityJsCallback callbackHandler;
    protected XWebHeaderView headerView;
    protected UrlLoader releasable;
    protected View statusView;
    /**
     * Style applied on every onResume; initStatusView sets it first, and applyBarStyle replaces
     * it.
     */
    protected HeaderStyle barStyle;
    protected boolean headerVisible = true;
    /**
     * The value of titleOverride is only consulted after setTitleOverride has also set
     * hasTitleOverride; until then shouldUseCustomBack asks shouldInterceptBack.
     */
    protected boolean titleOverride;
    protected boolean hasTitleOverride;

    /**
     * When reloadOnResume is set, onResume calls loadUrl(url, loadOnReload).
     */
    protected boolean reloadOnResume;
    protected boolean loadOnReload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate so the window is already translucent when
        // content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class overrides setContentView to inflate
        // into rl_content, and the base layout has to be on the window first.
        super.setContentView(getLayoutId());
        // Cached so restoreStatusHeight can size the status view without querying again.
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // Created before the views and web view exist, since updateTitle reads it as soon as page
        // callbacks arrive.
        titleOrigins = new HashMap<>(4);
        // parseIntent must run before initViews, because updateHeader shows the title read from
        // the Intent. loadInitialUrl comes last, once the web view exists.
        parseIntent();
        initViews();
        loadInitialUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null unless a subclass created it, so both releases are guarded.
        if (releasable != null) {
            releasable.release();
        }
        if (callbackHandler != null) {
            callbackHandler.releaseActivity();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Once the base layout contains rl_content, later layouts are inflated inside it, keeping
        // the header and status view. Without rl_content the call behaves like a plain
        // setContentView.
        RelativeLayout rl_content = findViewById(R.id.rl_content);
        if (rl_content == null) {
            super.setContentView(layoutResId);
        } else {
            LayoutInflater.from(this).inflate(layoutResId, rl_content, true);
        }
    }

    /**
     * 内容布局文件
     *
     * @return LayoutId
     */
    protected int getContentLayoutId() {
        return NO_LAYOUT;
    }

    /**
     * Activity 如果不需要shouldInterceptBack，继承此方法返回true
     *
     * @return true
     */
    protected boolean shouldInterceptBack() {
        // Default false, so back presses go to handleBackPressed unless a subclass overrides this
        // or setTitleOverride is used.
        return false;
    }

    /**
     * Header 标题默认左对齐、垂直居中，可以更改
     *
     * @return gravity
     */
    protected int headerHeight() {
        // Returns the gravity passed to the header's setTitleGravity. The default includes LEFT,
        // which gives the title a left padding there.
        return Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    /**
     * 初始使用Url,defaultUrl()
     *
     * @return url
     */
    protected String defaultUrl() {
        return "";
    }

    /**
     * bar style
     */
    protected HeaderStyle createDefaultBarStyle() {
        return null;
    }

    /**
     * loadInitial
     * 重写load url的方式
     */
    protected void loadInitialUrl(String url) {
        // The initial load passes false for reload; subclasses override this to load differently.
        loadUrl(url, false);
    }

    @Override
    protected void onResume() {
        // Applied on every resume so the status view matches the most recent barStyle when the
        // activity comes back to the front.
        applyBarStyle(barStyle);
        super.onResume();
        if (reloadOnResume) {
            /*刷新页面*/
            loadUrl(url, loadOnReload);
        }
    }

    protected boolean isFullscreenAllowed() {
        return false;
    }

    protected void callSuperBackPressed() {
        super.onBackPressed();
    }

    protected void onBackHook() {
    }

    /**
     * back press
     */
    public void postBackPressed() {
        // Runs onBackPressed on the main thread, so callers on other threads can trigger back
        // handling.
        ThreadUtils.runOnMain(this::onBackPressed);
    }

    /**
     * webView 返回处理
     *
     * @return true
     */
    protected abstract boolean goBackInWebView();

    /**
     * sendEvent native to h5 callback
     */
    void dispatchPayResult(int code) {
        // Skipped when no bridge exists. The code is sent as text, so 0 becomes "0".
        if (jsBridge != null) {
            jsBridge.sendEvent("onMiPayResult", code + "", null);
        }
    }

    /**
     * 当前Url
     *
     * @return String
     */
    protected abstract String currentUrl();

    @Override
    public AssetManager getAssets() {
        // Assets come from the current resources rather than from the base context.
        return getResources().getAssets();
    }

    protected View findRootView() {
        return findViewById(R.id.root_view);
    }

    /**
     * 修改title
     */
    protected void updateHeader() {
        // A failure here, such as a layout without title_view leaving headerView null, is logged
        // rather than crashing.
        try {
            headerView = findViewById(R.id.title_view);
            // The back icon goes through onBackPressed so that subclass back logic applies to it
            // as well.
            headerView.setBackClickListener(v -> AbstractWebViewActivity.this.onBackPressed());
            headerView.setTitleGravity(headerHeight());
            // A null or empty title clears the header text.
            if (!StringUtils.isEmptyOrNullText(title)) {
                if (title.length() > MAX_TITLE_LENGTH) {
                    headerView.setTitle(title.substring(0, MAX_TITLE_LENGTH) + ELLIPSIS_SUFFIX);
                } else {
                    headerView.setTitle(title);
                }
            } else {
                headerView.setTitle("");
            }
        } catch (Exception e) {
            XLog.debug(e.getMessage());
        }
    }

    protected void handleBackPressed() {
        // Web history is tried first; only when the web view cannot go back does the activity's
        // own back run.
        if (!goBackInWebView()) {
            callSuperBackPressed();
        }
    }

    /**
     * shouldInterceptBack
     *
     * @return boolean
     */
    protected boolean shouldUseCustomBack() {
        // A value set through setTitleOverride takes precedence over the subclass default.
        return hasTitleOverride ? titleOverride : shouldInterceptBack();
    }

    /**
     * js 事件
     */
    public void sendJsMessage(String event, String data, Map<String, String> map) {
        // Unlike dispatchPayResult there is no null check, so this may only be called after
        // initWebView has created the bridge.
        jsBridge.sendEvent(event, data, map);
    }

    public final void setTitleOverride(boolean titleOverride) {
        this.titleOverride = titleOverride;
        this.hasTitleOverride = true;
    }

    public void setHeaderVisible(boolean headerVisible) {
        // Only stores the flag; the header itself is shown or hidden by setHeaderVisibility.
        this.headerVisible = headerVisible;
    }

    public final void setRootFitsWindows(boolean fitsSystemWindows) {
        // Null when the layout has no root_view, in which case nothing changes.
        View view = findRootView();
        if (view != null) {
            view.setFitsSystemWindows(fitsSystemWindows);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8 is handled. RESULT_OK maps to 0; otherwise the result is the "code"
        // extra of the returned Intent, or 1 when that extra is missing or no Intent came back.
        if (requestCode == 8) {
            int result;
            if (resultCode == RESULT_OK) {
                result = 0;
            } else if (data != null) {
                result = data.getIntExtra("code", 1);
            } else {
                result = 1;
            }
            dispatchPayResult(result);
        }
    }

    protected void onContentAttached(View contentView) {
    }

    protected abstract void initWebView();

    protected void onNetworkUnavailable() {
    }

    /**
     * 初始化View
     */
    protected final void initViews() {
        // The order matters. inflateContent empties rl_content, so the web view is attached after
        // it, and updateHeader needs the header from the base layout.
        initStatusView();
        inflateContent();
        updateHeader();
        initWebView();
    }

    private void inflateContent() {
        final int layoutId = getContentLayoutId();
        if (layoutId == NO_LAYOUT) {
            return;
        }

        final RelativeLayout rl_content = findViewById(R.id.rl_content);
        if (rl_content != null) {
            // Clears views already placed in rl_content, for example through the overridden
            // setContentView, so the content layout is not stacked on them.
            if (rl_content.getChildCount() > 0) {
                //需要移除layout父View中已添加的内容，防止放入错误的布局
                rl_content.removeAllViews();
            }
            LayoutInflater.from(this).inflate(layoutId, rl_content, true);
            // The hook receives the rl_content container, not the inflated child view.
            onContentAttached(rl_content);
        }
    }

    protected abstract void loadUrl(String url, boolean reload);

    public void onProgressChanged(int progress) {
    }

    protected void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    protected void onLoadError(int errorCode) {
    }

    protected void onPageStarted(String url) {
    }

    protected void onPageFinished(String url) {
    }

    protected boolean shouldOverrideUrl(String url) {
        return false;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * reload on resume
     */
    public void setReloadOnResume(boolean flag) {
        // Keeps loadOnReload true, so onResume reloads with reload set.
        setResumeFlags(flag, true);
    }

    public void setResumeFlags(boolean reloadOnResume, boolean loadOnReload) {
        this.reloadOnResume = reloadOnResume;
        this.loadOnReload = loadOnReload;
    }

    /**
     * 更新 title
     *
     * @param title title
     * @param mode  mode
     */
    public void updateTitle(String title, int mode) {
        // Domain-like titles are rejected before anything else. title must be non-null, since
        // contains is called on it.
        if (containsDomainSuffix(title))
        {
            return;
        }
        String currentUrl = currentUrl();
        // null means no title has been accepted yet for this URL.
        Integer last = titleOrigins.get(currentUrl);

        // Example: if a URL holds a secondary title (2), a primary title is ignored, since last is
        // neither null nor 1. A new secondary title is accepted, since 2 <= 2. A tertiary title is
        // always accepted and stores 3, after which primary and secondary titles are ignored for
        // that URL. Unknown modes do nothing.
        switch (mode) {
            case MODE_TITLE_PRIMARY:
                // A primary title only replaces no title or another primary title.
                if (last == null || last == MODE_TITLE_PRIMARY) {
                    this.title = title;
                    titleOrigins.put(currentUrl, MODE_TITLE_PRIMARY);
                    updateHeader();
                }
                break;

            case MODE_TITLE_SECONDARY:
                // A secondary title replaces no title, a primary title or another secondary title.
                if (last == null || last <= MODE_TITLE_SECONDARY) {
                    this.title = title;
                    titleOrigins.put(currentUrl, MODE_TITLE_SECONDARY);
                    updateHeader();
                }
                break;

            case MODE_TITLE_TERTIARY:
                // A tertiary title is accepted unconditionally.
                this.title = title;
                titleOrigins.put(currentUrl, MODE_TITLE_TERTIARY);
                updateHeader();
                break;
            default:
                break;
        }
    }

    private boolean containsDomainSuffix(String title) {
        for (String suffix : DOMAIN_SUFFIXES) {
            if (title.contains(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置头部visibility，传 1 时隐藏
     */
    public void setHeaderVisibility(int v) {
        // Any value other than 1 shows the header. headerView must already have been set by
        // updateHeader.
        if (v != 1) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * status bar view init
     */
    private void initStatusView() {
        // For a layout without view_stub, barStyle stays null, so the applyBarStyle call in
        // onResume returns immediately.
        statusView = findViewById(R.id.view_stub);
        if (statusView == null) {
            return;
        }
        barStyle = createDefaultBarStyle();
        if (barStyle == null) {
            // Falls back to a default HeaderStyle when the subclass supplies none.
            barStyle = new HeaderStyle();
        }
    }

    /**
     * status view 背景，-1 时使用颜色
     */
    private void applyStatusBackground(HeaderStyle style) {
        // alpha holds either -1, meaning the style's color is used, or a background resource id.
        if (style.alpha == -1) {
            statusView.setBackgroundColor(style.getColor());
        } else {
            statusView.setBackgroundResource(style.alpha);
        }
    }

    /**
     * 设置系统ui flag
     */
    private void setSystemUiFlags(int i) {
        // Devices that report a notch keep their current system UI flags.
        if (DeviceInfo.hasNotch()) {
            return;
        }
        statusView.setSystemUiVisibility(i);
    }

    /**
     * 系统ui 适配
     */
    public final void applyBarStyle(HeaderStyle style) {
        if (style == null) {
            return;
        }
        this.barStyle = style;
        // Style codes: 1 is fullscreen immersive with the colored spacer at status bar height; 3
        // is fullscreen immersive with the spacer collapsed; 2 lays content behind the status bar
        // with the spacer collapsed and sets light or dark status text. 0, 4 and any other value
        // lay content behind the status bar but keep the colored spacer at full height.
        switch (style.style) {
            case 1:
                applyStatusBackground(style);
                setSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                restoreStatusHeight();
                break;
            case 3:
                setSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                collapseStatusView();
                break;
            case 2:
                setSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                collapseStatusView();
                StatusBarHelper.applyLightStatusBar(this, style.darkText);
                break;
            case 0:
            case 4:
            default:
                applyStatusBackground(style);
                setSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                StatusBarHelper.applyLightStatusBar(this, style.darkText);
                restoreStatusHeight();
                break;
        }
    }

    //全面屏收缩状态栏
    private void collapseStatusView() {
        if (DeviceInfo.hasNotch()) {
            return;
        }

        // On notch devices the spacer keeps its height.
        statusView.getLayoutParams().height = 0;
        statusView.requestLayout();
    }

    private void restoreStatusHeight() {
        // Uses the height cached in onCreate.
        statusView.getLayoutParams().height = statusBarHeight;
        statusView.requestLayout();
    }

    protected final void parseIntent() {
        Intent intent = getIntent();
        // Either extra may be missing. An empty url is replaced by defaultUrl, and a null title
        // leaves the header blank.
        url = intent.getStringExtra(WEB_URL_EXTRA);
        title = intent.getStringExtra(TITLE_EXTRA);
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl();
        }
    }
}
