package com.xiaomi.businesslib.url;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Map;

import okhttp3.HttpUrl;

public class UrlUtils {
    private static final String TAG = "a";
    public static final int MODE_ENABLED = 1;

    private static Map<String, String> headerCache;

    private static Map<String, String> paramCache;

    /**
     * An empty url gives "", and null or empty params give the url unchanged. If HttpUrl.parse returns
     * null, the url is also returned unchanged. Each entry is passed to addQueryParameter in map iteration
     * order.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (params == null || params.isEmpty()) {
            return url;
        } else {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                HttpUrl.Builder builder = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }

                url = builder.toString();
            }
            return url;
        }
    }

    /**
     * Created lazily. Below KITKAT it stays null, which appendParams treats as nothing to add.
     */
    private static Map<String, String> getParamCache() {
        if (paramCache == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                paramCache = new ArrayMap<>();
            }
        }
        return paramCache;
    }

    public static String buildUrl(String originUrl) {
        return buildUrlWithMode(originUrl, MODE_ENABLED);
    }

    /**
     * 对业务中的公共 url，添加一些可配置 query 参数
     *
     * @return 拼接后的url，若不需要，则原样返回
     */
    public static String buildUrlWithMode(String originUrl, int mode) {
        // Any mode other than MODE_ENABLED returns the url untouched.
        switch (mode) {

            case MODE_ENABLED:
                return appendParams(originUrl, getParamCache());
            default:
                return passThrough(originUrl);

        }
    }

    public static String passThrough(String originUrl) {
        return originUrl;
    }
}
