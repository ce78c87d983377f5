/*
 * Collects string key-value pairs into a map through chained calls, and also exposes constants for
 * common request parameter names. put creates the map lazily, and setParams replaces it with a map
 * the caller supplies.
 */
package com.xiaomi.children.webview.bussinessjs;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    Map<String, String> params;
    public static final String APP_ID = "app_id";
    public static final String D_CHANNEL = "d_channel";
    public static final String CHANNEL = "channel";
    public static final String HOST = "host";
    public static final String LANGUAGE = "language";
    public static final String REGION = "region";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_ID2 = "device_id2";
    public static final String MODEL = "model";
    public static final String IP = "ip";
    public static final String VERSION = "version";
    public static final String SYSTEM_VERSION = "system_version";
    public static final String NETWORK = "network";
    public static final String BAG = "bag";
    public static final String ABTESTID = "abtestid";
    public static final String ANDROID_ID = "android_id";

    public ParamsBuilder put(String key, String value) {
        if (params == null) {
            // The capacity of 3 is only an initial size; the HashMap grows as more keys are added.
            params = new HashMap<>(3);
        }
        params.put(key, value);
        return this;
    }

    public ParamsBuilder setParams(Map<String, String> params) {
        // Discards any map built by earlier put calls, and later puts write into the given map.
        // Passing null makes the next put start a new map.
        this.params = params;
        return this;
    }
}
