/*
 * Base for JS modules that builds the JSON answer strings returned to H5 in the form
 * {"code":..,"msg":..,"data":..}, with code 0 for success and 1 for errors. Key/value data is
 * serialized by hand with escaping, while raw data strings are inserted as given. The class also
 * holds the main-thread Handler that subclasses post UI work to, the invoker for native-to-H5
 * calls and a per-instance sign; release hands the module to ModuleReleaser.
 */
package com.xiaomi.businesslib.miwebview.jsinterface;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xlog.XLog;
import com.lanmera.xwebview.UrlLoader;
import com.lanmera.xwebview.WebViewHelper;
import com.lanmera.xwebview.alduin.ModuleReleaser;
import com.lanmera.xwebview.alduin.ReleasableModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 为每个Jsmodule添加交互返回值
 *
 * @param <L> 该JsModule所关联的urlLoader
 */
public class XgameAlduinModule<L extends UrlLoader> implements ReleasableModule {

    private static final String TAG = "BaseJsModule";

    protected static final String RETURN_H5_OK_STR = "{\"code\":0,\"msg\":\"\",\"data\":\"\"}";


    protected static final int ERROR_CODE_OK = 0;
    protected static final int CODE_RETURN_H5_OK = 0;
    protected static final int CODE_RETURN_H5_ERROR = 1;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected XgameJsInvoker<L> mJsInvoker;
    /**
     * 模块签名，由hashCode与创建时间组成
     */
    protected String mSign = Integer.toHexString(hashCode()) + "&" + System.currentTimeMillis();

    protected static final int TRUE = 1;

    protected static final int FALSE = 0;


    /**
     * Returns null when the key or value fails isEmptyOrNullText, and the JSON builder then writes
     * data as ""; for example, ("statusBarHeight","72") gives {"statusBarHeight":"72"}.
     */
    protected String generateReturnH5Data(String key, String value) {
        if (StringUtils.isEmptyOrNullText(key) || StringUtils.isEmptyOrNullText(value)) {
            return null;
        }

        Map<String, String> map = new HashMap<>(1);
        map.put(key, value);

        return generateReturnH5Data(map);
    }

    /**
     * data is inserted unquoted, so it must already be JSON; only empty or null data becomes "".
     */
    protected String generateReturnToH5Json(int retCode, String msg, String data) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"code\":" + retCode + ",");
        builder.append("\"msg\":\"" + msg + "\",");

        builder.append("\"data\":" + (StringUtils.isEmptyOrNullText(data) ? "\"\"" : data));
        builder.append("}");

        return builder.toString();
    }

    /**
     * Logs msg and returns code 1 with empty data, e.g. {"code":1,"msg":"key or value is
     * invalid","data":""}.
     */
    protected String generateReturnToH5JsonError(String msg) {
        log(msg);
        return generateReturnToH5Json(CODE_RETURN_H5_ERROR, msg, null);
    }

    public String getModuleSign() {
        if (StringUtils.isEmptyOrNullText(mSign)) {
            mSign = Integer.toHexString(hashCode()) + "&" + System.currentTimeMillis();
        }

        return mSign;
    }

    /**
     * Dropped silently when the method is empty or no invoker is set; otherwise the invoker sends
     * the call or queues it.
     */
    protected void invokeCallback(String method, String error, Map<String, String> paramMap) {
        if (!TextUtils.isEmpty(method) && mJsInvoker != null) {
            mJsInvoker.invoke(method, error, paramMap);
        }
    }

    /**
     * Logs only when WebViewHelper.ENABLE_BACK_PRESS is on, under the tag "BaseJsModule".
     */
    public void log(String data) {
        if (WebViewHelper.ENABLE_BACK_PRESS) {
            XLog.debugWithTag(TAG, data);
        }
    }

    @Override
    public void release() {
        ModuleReleaser.releaseModule(this);
    }

    /**
     * Each pair is written as "key":"value", and the trailing comma after the last pair is
     * removed, which the empty check guarantees exists. An empty map yields the quoted empty
     * string "" rather than "{}".
     */
    protected String generateReturnH5Data(Map<String, String> data) {
        if (data == null || data.size() == 0) {
            return "\"\"";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            builder.append("\"" + escapeJsonString(entry.getKey()) + "\":\"");
            builder.append(escapeJsonString(entry.getValue()));
            builder.append("\",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("}");

        return builder.toString();
    }

    private static String escapeJsonString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    protected String generateReturnToH5Json(String data) {
        String json = generateReturnToH5Json(CODE_RETURN_H5_OK, "", data);
        log(json);

        return json;
    }

    protected String generateReturnToH5Json(String key, String value) {
        // For example, ("isNotch","1") gives {"code":0,"msg":"","data":{"isNotch":"1"}}.
        String json = generateReturnToH5Json(CODE_RETURN_H5_OK, "", generateReturnH5Data(key, value));
        log(json);

        return json;
    }

    /**
     * Returns the shared constant success answer; tag only goes to the log.
     */
    protected String returnH5Ok(String tag) {
        log("method: " + tag + ", return: " + RETURN_H5_OK_STR);
        return RETURN_H5_OK_STR;
    }

    public XgameAlduinModule setJsInvoker(XgameJsInvoker<L> jsInvoker) {
        mJsInvoker = jsInvoker;
        return this;
    }
}
