/*
 * Collects key/value pairs into a map through chained calls, with public constants naming the keys
 * expected as query parameters. The map is created lazily on the first addParam call unless one is
 * handed in through setParams.
 */
package com.xiaomi.children.webview.bussinessjs;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 封装拼接 query 操作<p/>
 */
public class WebParamsBuilder {
    public static final String HOST = "host";
    public static final String REGION = "region";
    public static final String LANGUAGE = "language";
    public static final String CHANNEL = "channel";
    public static final String D_CHANNEL = "d_channel";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_ID2 = "device_id2";
    public static final String MODEL = "model";
    public static final String VERSION = "version";
    public static final String SYSTEM_VERSION = "system_version";
    public static final String APP_ID = "app_id";
    public static final String NETWORK = "network";
    public static final String BAG = "bag";
    public static final String ABTEST_ID = "abtestid";
    public static final String IP = "ip";
    public static final String ANDROID_ID = "android_id";

    Map<String, String> params;

    /**
     * Stores the given map itself rather than a copy, so later addParam calls write into the
     * caller's map. Passing null lets the next addParam create a fresh map.
     */
    public WebParamsBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public WebParamsBuilder addParam(String key, String value) {
        if (params == null) {
            // Created lazily with an initial capacity of 3, and grows as more keys are added.
            params = new HashMap<>(3);
        }
        // A repeated key replaces its earlier value.
        params.put(key, value);
        return this;
    }
}
