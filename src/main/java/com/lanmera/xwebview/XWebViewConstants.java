/*
 * Constants shared by the web view layer: integer header-style codes with their string names,
 * bridge callback names, a payment package and URL, URI scheme prefixes, and keys for result
 * payloads. WebViewHelper.parseHeaderStyle turns each HEADER_STYLE_ name into the matching STYLE_
 * code.
 */
package com.lanmera.xwebview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 常量定义
 */
public class XWebViewConstants {

    /*HeaderStyle*/
    public static final int STYLE_DEF = 0;
    /**
     * The codes work out to STUB 1, STATUS 2, HIDE 3 and BOTH 4. HIDE holds the same bits as STUB
     * and STATUS together.
     */
    public static final int STYLE_STUB = 1;
    public static final int STYLE_STATUS = 1 << 1;
    public static final int STYLE_HIDE = 1 << 1 | 1;
    public static final int STYLE_BOTH = 1 << 2;
    /*JsInterface*/
    public static final String JS_ON_BACK_PRESS = "onBackPress";
    public static final String JS_ON_MIPAY_RESULT = "onMiPayResult";

    public static final int DEFAULT_MAP_CAPACITY = 8;
    public static final int DEFAULT_MAX_CACHE = 100;

    public static final String HEADER_STYLE_DEF = "header_style_def";
    public static final String HEADER_STYLE_STUB = "header_style_stub";
    public static final String HEADER_STYLE_STATUS = "header_style_status";
    public static final String HEADER_STYLE_HIDE = "header_style_hide";
    public static final String HEADER_STYLE_BOTH = "header_style_both";

    public static final String MIPAY_PACKAGE = "com.mipay.wallet";
    public static final String MIPAY_BASE_URL = "https://app.mipay.com";

    public static final int PAY_STATUS_UNKNOWN = 0;
    public static final int PAY_STATUS_SUCCESS = 1;
    public static final int PAY_STATUS_FAIL = 2;

    public static final String ALDUIN_NAME = "Alduin";

    /**
     * Each scheme prefix includes the trailing colon, so it can be matched against the start of a
     * full URL.
     */
    public static final String FILE_SCHEME = "file:";
    public static final String CONTENT_SCHEME = "content:";
    public static final String XGAME_SCHEME = "xgame:";

    public static final String ANDROID_ASSET_PATH = "android_asset";


    public static final String CALLBACK_H5_NAME = "callbackH5";

    public static final String KEY_ORDER = "order";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_RESULT = "result";
    public static final String KEY_FULL_RESULT = "fullResult";


    /**
     * Private constructor blocks instantiation; the class only holds constants.
     */
    private XWebViewConstants() {

    }

    /**
     * webview头部样式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HeaderStyle {
    }
}
