/*
 * Builds file and asset URL strings from a path, mapping an empty or null path to an empty string.
 */
package com.mi.playerlib.util;

import android.text.TextUtils;

public class UrlUtils {
    static final String FILE_URL_PREFIX = "file://";
    static final String ASSET_URL_PREFIX = "file:///android_asset/";

    public static String assetUrl(String url) {
        return TextUtils.isEmpty(url) ? "" : ASSET_URL_PREFIX + url;
    }

    public static String fileUrl(String url) {
        return TextUtils.isEmpty(url) ? "" : FILE_URL_PREFIX + url;
    }
}
