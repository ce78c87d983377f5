/*
 * Exposes methods to page JavaScript through @JavascriptInterface and sends events back by loading
 * javascript: URLs. Most incoming calls check the optional JsCallback, hand the work to the main
 * thread through mainHandler or ThreadUtils.runOnMain, and return at once a JSON string with code,
 * msg and data built by buildResponse or the fixed DEFAULT_RESPONSE. Outgoing events go from
 * sendEvent through buildJsonMessage to evaluateCallback. evaluateCallback runs on the main looper
 * and either loads callbackH5 through the UrlLoader or, until the page calls notifyH5Ready, queues
 * the message in pendingCallbacks. h5Ready and pendingCallbacks are read and written only inside
 * main-looper tasks, so they stay on one thread.
 */
package com.lanmera.xwebview;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.ThreadUtils;
import com.lanmera.xlog.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge<T extends JsCallback, L extends UrlLoader> {
    private static final String TAG = "XgameJsInterface";
    private static final String STATUS_BAR_HEIGHT_KEY = "statusBarHeight";
    private static final String IS_NOTCH_KEY = "isNotch";
    protected static final int RESULT_OK = 0;
    protected static final int RESULT_ERROR = 1;
    protected static final int TYPE_DEFAULT = 0;
    protected static final int TYPE_NONE = 0, TYPE_ALTERNATE = 1;
    /**
     * Shared by every bridge instance; -1 means not yet read, and only a positive value is reused
     * without asking the callback again.
     */
    private static int cachedStatusBarHeight = -1;
    /**
     * Fixed success reply returned by okResponse, with empty msg and data.
     */
    protected static final String DEFAULT_RESPONSE = "{\"code\":0,\"msg\":\"\",\"data\":\"\"}";
    /**
     * Set on the main looper when the page calls notifyH5Ready; no method here sets it back to
     * false.
     */
    private boolean h5Ready;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    // Messages sent before the page reports ready are queued here.
    private List<String> pendingCallbacks = new ArrayList<>();
    private Map<String, String> appParams;
    @Nullable
    protected T callback;
    @Nullable
    protected L urlLoader;

    /**
     * Runs on the main looper from notifyH5Ready. Since h5Ready is already true, each
     * evaluateCallback posts a task that loads the message instead of queueing it again. Clearing
     * the list afterwards is fine because each posted task captured its own message.
     */
    private void flushPendingCallbacks() {
        if (pendingCallbacks.size() > 0) {
            for (int index = 0; index < pendingCallbacks.size(); index++) {
                this.evaluateCallback(pendingCallbacks.get(index));
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * Returns null for an empty method or on JSONException. For method onBackPress, code "0" and
     * no params the object has just the keys method and code; a param object is added only when
     * params has entries.
     */
    private static String buildJsonMessage(String method, String code, Map<String, String> params) {
        if (TextUtils.isEmpty(method)) return null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", method);
            if (!TextUtils.isEmpty(code)) {
                obj.put("code", code);
            }
            if (params != null && params.size() > 0) {
                JSONObject paramObj = new JSONObject();
                for (String key : params.keySet()) {
                    paramObj.put(key, params.get(key));
                }
                obj.put("param", paramObj);
            }
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With no UrlLoader the message is dropped, not queued. The ready check and the load happen
     * later on the main looper, and the loader is checked again there because it may be released
     * or replaced before the task runs.
     */
    private void evaluateCallback(String msg) {
        if (this.urlLoader == null) return;
        this.mainHandler.post(() -> {
            if (h5Ready) {
                String url = "javascript: callbackH5('" + msg + "')";
                if (WebViewHelper.ENABLE_BACK_PRESS)
                    XLog.debugWithTag(TAG, url);
                if (this.urlLoader != null && !this.urlLoader.isReleased()) {
                    this.urlLoader.loadUrl(url);
                }
            } else if (!pendingCallbacks.contains(msg)) {
                pendingCallbacks.add(msg);
            }
        });
    }

    public void notifyBackPress() {
        // TYPE_NONE + "" gives the code text "0".
        sendEvent("onBackPress", TYPE_NONE + "", null);
    }

    /**
     * Returns null when either side is empty or null text; buildResponse then writes an
     * empty-string data field.
     */
    protected String buildResultWithPair(String key, String value) {
        if (StringUtils.isEmptyOrNullText(key) || StringUtils.isEmptyOrNullText(value)) {
            return null;
        }
        Map<String, String> params = new HashMap<>(1);
        params.put(key, value);
        return mapToJson(params);
    }

    /**
     * For the map {a=1} each entry appends "a":"1", and the trailing comma is deleted before the
     * closing brace, giving {"a":"1"}. A null or empty map gives the two-character JSON string "".
     */
    protected String mapToJson(Map<String, String> params) {
        if (params == null || params.size() == 0) return "\"\"";
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append("\"" + entry.getKey() + "\":\"");
            builder.append(entry.getValue());
            builder.append("\",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("}");
        return builder.toString();
    }

    /**
     * result is inserted as raw JSON, so it must already be a JSON value; empty or null text
     * becomes "". For code 0, empty message and result {"k":"v"} the reply is
     * {"code":0,"msg":"","data":{"k":"v"}}.
     */
    protected String buildResponse(int code, String message, String result) {
        StringBuilder response = new StringBuilder();
        response.append("{");
        response.append("\"code\":" + code + ",");
        response.append("\"msg\":\"" + message + "\",");
        response.append("\"data\":" + (StringUtils.isEmptyOrNullText(result) ? "\"\"" : result));
        response.append("}");
        return response.toString();
    }

    protected String successResponse(String msg) {
        String resp = buildResponse(RESULT_OK, "", msg);
        this.logMessage(resp);
        return resp;
    }

    protected String successWithPair(String key, String value) {
        String resp = buildResponse(RESULT_OK, "", buildResultWithPair(key, value));
        this.logMessage(resp);
        return resp;
    }

    /**
     * Logs the plain message, then replies with code RESULT_ERROR, the message as msg and an empty
     * data string.
     */
    protected String errorResponse(String errorMsg) {
        this.logMessage(errorMsg);
        return buildResponse(RESULT_ERROR, errorMsg, null);
    }

    @JavascriptInterface
    public String getAppParam(String key) {
        Map<String, String> jsonParams = getAppParams();
        if (jsonParams != null && jsonParams.size() > 0) {
            return successWithPair(key, jsonParams.get(key));
        }
        return errorResponse("Js callback is null");
    }

    @JavascriptInterface
    public String getAppParameter() {
        String jsonParams = "";
        try {
            jsonParams = this.getAppParamsJson();
        } catch (JSONException e) {
            this.errorResponse(e.getMessage());
        }
        return successResponse(jsonParams);
    }

    @JavascriptInterface
    public String getStatusbarHeight() {
        // The first bridge with a callback asks it for the height and stores it in the static
        // cache for all bridges. With no callback and nothing cached, the reply carries
        // {"statusBarHeight":"0"}.
        if (cachedStatusBarHeight > 0) {
            return successWithPair(STATUS_BAR_HEIGHT_KEY, cachedStatusBarHeight + "");
        } else if (this.callback != null) {
            cachedStatusBarHeight = this.callback.getStatusbarHeight();
            return successWithPair(STATUS_BAR_HEIGHT_KEY, cachedStatusBarHeight + "");
        } else {
            return successWithPair(STATUS_BAR_HEIGHT_KEY, 0 + "");
        }
    }

    /**
     * Returns an empty string, not an empty JSON object, when there are no parameters.
     */
    public String getAppParamsJson() throws JSONException {
        Map<String, String> jsonParamData = this.getAppParams();
        if (jsonParamData == null || jsonParamData.size() == 0) return "";
        JSONObject params = new JSONObject();
        try {
            Set<Map.Entry<String, String>> dataSet = jsonParamData.entrySet();
            for (Map.Entry<String, String> data : dataSet) {
                params.put(data.getKey(), data.getValue());
            }
        } catch (JSONException e) {
            throw e;
        }
        return params.toString();
    }

    @JavascriptInterface
    public String isNotch() {
        // The flag travels as text, e.g. data {"isNotch":"1"} on a notched device.
        if (DeviceInfo.hasNotch()) {
            return successWithPair(IS_NOTCH_KEY, 1 + "");
        } else {
            return successWithPair(IS_NOTCH_KEY, 0 + "");
        }
    }

    /**
     * Hook for subclasses; null here makes getAppParam answer with an error and getAppParamsJson
     * return an empty string.
     */
    protected Map<String, String> getAppParams() {
        return null;
    }

    /**
     * Returns "" when nothing was stored, but null for a key missing from a non-empty map.
     */
    public String getAppParamValue(String key) {
        if (this.appParams == null || this.appParams.size() == 0) {
            return "";
        }
        return this.appParams.get(key);
    }

    public T getCallback() {
        return callback;
    }

    /**
     * Empty event names are dropped before any JSON is built.
     */
    protected void sendEvent(String event, String code, Map<String, String> params) {
        if (!TextUtils.isEmpty(event)) {
            String message = buildJsonMessage(event, code, params);
            this.evaluateCallback(message);
        }
    }

    @JavascriptInterface
    public String notifyH5Ready() {
        mainHandler.post(() -> {
            h5Ready = true;
            flushPendingCallbacks();
        });
        return this.okResponse("notifyH5Ready");
    }

    @JavascriptInterface
    public String onDispatchBackPress() {
        // onBackPress runs on the calling thread here, not through mainHandler as
        // setFitSystemWindow and the other view setters do.
        if (callback == null) {
            return this.errorResponse("method: onDispatchBackPress, Js callback is null");
        }
        callback.onBackPress();
        return this.okResponse("onDispatchBackPress");
    }

    public void logMessage(String msg) {
        XLog.debugWithTag(TAG, msg);
    }

    @JavascriptInterface
    public String setAppParam(String key, String value) {
        // Empty keys or values are rejected; a repeated key overwrites the earlier value.
        if (StringUtils.isEmptyOrNullText(key) || StringUtils.isEmptyOrNullText(value)) {
            return this.errorResponse("key or value is invalid");
        }
        if (this.appParams == null) {
            this.appParams = new HashMap<>(3);
        }
        this.appParams.put(key, value);
        return this.okResponse("setAppParam");

    }

    @JavascriptInterface
    public String setDelegateBackEvent(String delegateWebBackEvent) {
        if (callback == null) {
            return this.errorResponse("method: setDelegateBackEvent, delegateBackEvent: " + delegateWebBackEvent + ",Js callback is null");

        }
        // Only the exact text "1" turns delegation on; any other value, null included, turns it
        // off.
        boolean isDelegate = "1".equals(delegateWebBackEvent);
        this.callback.setDelegateBackEvent(isDelegate);
        return this.okResponse("setDelegateBackEvent");
    }

    @JavascriptInterface
    public String setFitSystemWindow(boolean fitSystemWindow) {
        if (this.callback == null) {
            // The callback is checked twice: here to choose the reply, and again in the posted
            // task because setCallback may clear it before the task runs.
            return this.errorResponse("method: setFitSystemWindow, fitSystemWindow: " + fitSystemWindow + "Js callback is null");

        }
        mainHandler.post(() -> {
            if (this.callback != null) {
                this.callback.setFitSystemWindow(fitSystemWindow);
            }
        });
        return this.okResponse("setFitSystemWindow");
    }

    @JavascriptInterface
    public String setHeaderStyle(String headerStyleValue, String backgroundColor, String darkFont) {
        int style = WebViewHelper.parseHeaderStyle(headerStyleValue);
        // darkFont "0" gives light text; any other value, null included, gives dark text.
        boolean _darkFont = "0".equals(darkFont);
        HeaderStyle headerStyle = new HeaderStyle(style, backgroundColor, !_darkFont);
        return this.applyHeaderStyle(headerStyle);
    }

    @JavascriptInterface
    public String setPageTitle(String title) {
        if (this.callback == null) {
            return this.errorResponse("method: setPageTitle, title: " + title + "mJsCallback is null");
        }
        mainHandler.post(() -> {
            if (this.callback != null) {
                callback.setPageTitle(title);
            }
        });
        return this.okResponse("setPageTitle, title: " + title);
    }

    @JavascriptInterface
    public String setRefreshOnResume(String reloadOnResume) {
        if (callback == null) {
            return this.errorResponse("Js callback is null");
        }
        // Only the exact text "1" turns reloading on.
        boolean reload = "1".equals(reloadOnResume);
        callback.setRefreshOnResume(reload);
        return this.okResponse("setRefreshOnResume(" + reloadOnResume + "),");
    }

    @JavascriptInterface
    public String setToolbarVisible(String visible) {
        if (callback == null) {
            return this.errorResponse("method: setToolbarVisible, visible: " + visible + "Js callback is null");
        }
        // Only "0" hides the toolbar; any other value, null included, shows it.
        boolean v = !"0".equals(visible);
        ThreadUtils.runOnMain(() -> {
            if (this.callback != null) {
                this.callback.setToolbarVisible(v);
            }
        });
        return this.okResponse("setToolbarVisible");
    }

    @JavascriptInterface
    public String statusBarLightMode(boolean fontDark) {
        if (callback == null) {
            return this.errorResponse("method: statusBarLightMode, fontDark: " + fontDark + "Js callback is null");
        }
        mainHandler.post(() -> {
            if (this.callback != null) {
                this.callback.setStatusBarLightMode(fontDark);
            }
        });
        return this.okResponse("statusBarLightMode");
    }

    protected String okResponse(String methodName) {
        String message = DEFAULT_RESPONSE;
        this.logMessage("method: " + methodName + ", return: " + message);
        return message;
    }


    /**
     * Callable from native code as well as from setHeaderStyle. The same HeaderStyle object
     * reaches the callback later on the main looper, so changes made to it after this call can
     * still show up.
     */
    public String applyHeaderStyle(HeaderStyle headerStyle) {
        if (callback == null) {
            return this.errorResponse("Js callback is null");
        }
        mainHandler.post(() -> {
            if (this.callback != null)
                this.callback.setHeaderStyle(headerStyle);
        });
        return this.okResponse("setHeaderStyle");
    }

    /**
     * Returns the raw JsBridge type so calls can be chained.
     */
    public JsBridge setCallback(T callback) {
        this.callback = callback;
        return this;
    }

    public JsBridge setUrlLoader(L urlLoader) {
        this.urlLoader = urlLoader;
        return this;
    }

    public JsBridge(@Nullable T callback, @NonNull L urlLoader) {
        this.callback = callback;
        this.urlLoader = urlLoader;
    }

    public JsBridge() {

    }
}
