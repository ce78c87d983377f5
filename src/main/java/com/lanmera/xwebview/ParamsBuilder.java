/*
 * Collects string key/value pairs into a lazily created map through chained calls, and names the
 * keys for the device and app fields that WebViewHelper.buildDeviceInfo fills.
 */
package com.lanmera.xwebview;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_DEVICE_ID2 = "device_id2";
    public static final String KEY_BAG = "bag";
    public static final String KEY_D_CHANNEL = "d_channel";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_SYSTEM_VERSION = "system_version";
    public static final String KEY_ABTEST_ID = "abtestid";
    public static final String KEY_MODEL = "model";
    public static final String KEY_IP = "ip";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_REGION = "region";
    public static final String KEY_NETWORK = "network";
    public static final String KEY_ANDROID_ID = "android_id";
    public static final String KEY_VERSION = "version";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_HOST = "host";

    /**
     * Stays null until the first addParam or a setParams call.
     */
    Map<String, String> params;

    /**
     * Creates the map on first use with capacity 3. A repeated key overwrites the earlier value,
     * and returning this lets calls chain; e.g. addParam("a","1").addParam("a","2") leaves a=2.
     */
    public ParamsBuilder addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>(3);
        }
        params.put(key, value);
        return this;
    }

    /**
     * Keeps the given map itself, so later addParam calls write into the caller's map; passing
     * null makes the next addParam start a new one.
     */
    public ParamsBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }
}
