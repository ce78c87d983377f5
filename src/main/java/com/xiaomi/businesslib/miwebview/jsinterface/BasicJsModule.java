/*
 * Implements the JS-callable methods an H5 page uses to read app parameters, store its own
 * key/value parameters, query the status bar height and notch, and drive page chrome such as the
 * title, header style, toolbar, status bar mode and back handling. Each method checks the
 * JsCallback first and answers with a JSON string built by the base class: an OK object, a data
 * object, or an error with code 1. UI changes are posted to the main thread, so the OK answer
 * returns before the callback runs, while the delegate-back and refresh flags are set directly on
 * the calling thread.
 */
package com.xiaomi.businesslib.miwebview.jsinterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import js.bridge.annotation.JsMethod;

import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.ThreadUtils;
import com.lanmera.xwebview.HeaderStyle;
import com.lanmera.xwebview.JsCallback;
import com.lanmera.xwebview.UrlLoader;
import com.lanmera.xwebview.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS与原生的交互接口
 */
public class BasicJsModule<T extends JsCallback, L extends UrlLoader> extends XgameAlduinModule<L> {

    private static final String TAG = "BasicJsModule";

    private static final String KEY_STATUS_BAR_HEIGHT = "statusBarHeight";
    private static final String KEY_IS_NOTCH = "isNotch";

    /**
     * 应用传递过来的H5参数
     */
    private Map<String, String> mH5Params;
    /**
     * 传递给H5的应用参数
     */
    protected Map<String, String> mAppParams;

    protected T mJsCallback;
    protected L mUrlLoader;
    
    /**
     * Static, so one cached height is shared by every instance; -1 and 0 both mean not cached, and
     * only a positive value from the callback is kept.
     */
    private static int sStatusBarHeight = -1;

    /**
     * Hook called from the constructors; an override runs before the subclass's own field
     * initializers, so it must not read them.
     */
    protected Map<String, String> initAppParams() {
        return null;
    }

    public BasicJsModule() {
        mAppParams = initAppParams();
    }

    public BasicJsModule(@Nullable T jsCallback, @NonNull L urlLoader) {
        mJsCallback = jsCallback;
        mUrlLoader = urlLoader;
        mAppParams = initAppParams();
    }

    /**
     * Sends onBackPress with code "0" and no params through the invoker, which reaches the page as
     * {"method":"onBackPress","code":"0","param":{}}; nothing happens if no invoker is set.
     */
    public void delegateBackPress() {
        invokeCallback("onBackPress", "0", null);
    }

    @JsMethod
    public String getAppParam(String key) {
        // A missing key still counts as success: its null value makes the data part the empty
        // string, e.g. {"code":0,"msg":"","data":""}.
        if (mAppParams != null && mAppParams.size() > 0) {
            return generateReturnToH5Json(key, mAppParams.get(key));
        } else {
            return generateReturnToH5JsonError("Js callback is null");
        }
    }

    @JsMethod
    public String getAppParameter() {
        String str = "";
        try {
            // The returned JSON object string is placed unquoted as the data part, and an empty
            // map gives data "".
            str = getAppStatParamString();
        } catch (JSONException e) {
            generateReturnToH5JsonError(e.getMessage());
        }
        return generateReturnToH5Json(str);
    }

    /**
     * Copies every entry into a JSONObject, so {a=1} becomes {"a":"1"}; it returns the empty
     * string, not "{}", when there are no params.
     */
    public String getAppStatParamString() throws JSONException {
        if (mAppParams == null || mAppParams.size() == 0) {
            return "";
        }
        JSONObject jobj = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : mAppParams.entrySet()) {
                jobj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw e;
        }
        return jobj.toString();
    }

    /**
     * 获取H5参数，返回值由H5决定
     *
     * @param param 参数名
     */
    public String getH5Param(String param) {
        // Returns "" when nothing has been stored yet, but null for a key that was never set.
        if (mH5Params == null || mH5Params.size() == 0) {
            return "";
        }
        return mH5Params.get(param);
    }

    public T getJsCallback() {
        return mJsCallback;
    }

    @JsMethod
    public String getStatusbarHeight() {
        // A cached positive height is reused without asking the callback again.
        if (sStatusBarHeight > 0)
            return generateReturnToH5Json(KEY_STATUS_BAR_HEIGHT, sStatusBarHeight + "");

        if (mJsCallback != null) {
            // A zero or negative reading is returned but not cached, so the next call queries the
            // callback again.
            sStatusBarHeight = mJsCallback.getStatusbarHeight();
            return generateReturnToH5Json(KEY_STATUS_BAR_HEIGHT, sStatusBarHeight + "");
        } else {
            return generateReturnToH5Json(KEY_STATUS_BAR_HEIGHT, "0");
        }
    }

    @JsMethod
    public String isNotch() {
        if (DeviceInfo.hasNotch())
            return generateReturnToH5Json(KEY_IS_NOTCH, "1");
        return generateReturnToH5Json(KEY_IS_NOTCH, "0");
    }

    /**
     * 调用原生的返回监听
     */
    @JsMethod
    public String onDispatchBackPress() {
        if (mJsCallback != null) {
            mJsCallback.onBackPress();
            return returnH5Ok("onDispatchBackPress");
        }
        return generateReturnToH5JsonError("method: onDispatchBackPress, Js callback is null");
    }

    /**
     * 设置自定义参数，放到H5的Map中
     *
     * @param key   拼接的K
     * @param value 拼接的V
     */
    @JsMethod
    public String setAppParam(String key, String value) {
        // Key and value must both pass StringUtils.isEmptyOrNullText; values go into mH5Params,
        // not mAppParams, so getAppParam will not see them.
        if (StringUtils.isEmptyOrNullText(key) || StringUtils.isEmptyOrNullText(value)) {
            return generateReturnToH5JsonError("key or value is invalid");
        }
        if (mH5Params == null) {
            mH5Params = new HashMap<>(3);
        }
        mH5Params.put(key, value);

        return returnH5Ok("setAppParam");
    }

    @JsMethod
    public String setDelegateBackEvent(String delegateBackEvent) {
        if (mJsCallback != null) {
            // Only the exact string "1" enables delegation, and any other value, null included,
            // disables it; unlike the posted UI setters, this runs on the calling thread.
            boolean delegate = "1".equals(delegateBackEvent);
            mJsCallback.setDelegateBackEvent(delegate);
            return returnH5Ok("setDelegateBackEvent");
        }
        return generateReturnToH5JsonError("method: setDelegateBackEvent, delegateBackEvent: " + delegateBackEvent + ",Js callback is null");
    }

    @JsMethod
    public String setFitSystemWindow(boolean padding) {
        if (mJsCallback == null) {
            return generateReturnToH5JsonError("method: setFitSystemWindow, fitSystemWindow: " + padding + "Js callback is null");
        }
        // Posted to the main looper; the OK answer is returned before the callback runs.
        mHandler.post(() -> mJsCallback.setFitSystemWindow(padding));
        return returnH5Ok("setFitSystemWindow");
    }

    @JsMethod
    public String setHeaderStyle(String headerStyle, String text, String textColor) {
        int style = WebViewHelper.parseHeaderStyle(headerStyle);
        // "0" selects light text; any other value, null included, gives dark text.
        boolean isDarkText = !("0".equals(textColor));
        HeaderStyle headerStatus = new HeaderStyle(style, text, isDarkText);
        return setHeaderStyle(headerStatus);
    }

    public String setHeaderStyle(HeaderStyle headerStyle) {
        if (mJsCallback != null) {
            mHandler.post(() -> mJsCallback.setHeaderStyle(headerStyle));
            return returnH5Ok("setHeaderStyle");
        }
        return generateReturnToH5JsonError("Js callback is null");
    }

    /**
     * Returns this for chaining; lambdas that are already posted read the field when they run, so
     * they see the replaced callback.
     */
    public BasicJsModule setJsCallback(T jsCallback) {
        mJsCallback = jsCallback;
        return this;
    }

    @JsMethod
    public String setPageTitle(String title) {
        if (mJsCallback != null) {
            mHandler.post(() -> mJsCallback.setPageTitle(title));
            return returnH5Ok("setPageTitle, title: " + title);
        } else {
            return generateReturnToH5JsonError("method: setPageTitle, title: " + title + "mJsCallback is null");
        }
    }

    @JsMethod
    public String setRefreshOnResume(String refreshOnResume) {
        if (mJsCallback != null) {
            boolean needRefresh = "1".equals(refreshOnResume);
            // Only "1" requests a refresh, and it is applied immediately on the calling thread.
            mJsCallback.setRefreshOnResume(needRefresh);
            return returnH5Ok("setRefreshOnResume(" + refreshOnResume + "),");
        }
        return generateReturnToH5JsonError("Js callback is null");
    }

    @JsMethod
    public String setToolbarVisible(String visible) {
        if (mJsCallback == null) {
            return generateReturnToH5JsonError("method: setToolbarVisible, visible: " + visible + "Js callback is null");
        }
        // Only "0" hides the toolbar, and any other value, null included, shows it; this call goes
        // through ThreadUtils.runOnMain rather than mHandler.
        boolean hidden = "0".equals(visible);
        ThreadUtils.runOnMain(() -> mJsCallback.setToolbarVisible(!hidden));
        return returnH5Ok("setToolbarVisible");
    }

    public BasicJsModule setUrlLoader(L urlLoader) {
        mUrlLoader = urlLoader;
        return this;
    }

    @JsMethod
    public String statusBarLightMode(boolean lightMode) {
        if (mJsCallback == null) {
            return generateReturnToH5JsonError("method: statusBarLightMode, fontDark: " + lightMode + "Js callback is null");
        }
        // lightMode is passed unchanged to setStatusBarLightMode on the main thread.
        mHandler.post(() -> mJsCallback.setStatusBarLightMode(lightMode));
        return returnH5Ok("statusBarLightMode");
    }
}
