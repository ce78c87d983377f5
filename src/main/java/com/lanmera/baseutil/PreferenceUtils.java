package com.lanmera.baseutil;

import android.content.Context;

/**
 * Default-file preferences, the same file as SpUtils' and PrefsUtil's default methods.
 */
public class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return SpUtils.getDefaultBoolean(context, key, defaultVal);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SpUtils.putDefaultBoolean(context, key, value);
    }

    public static String getString(Context context, String key, String defaultVal) {
        return SpUtils.getDefaultString(context, key, defaultVal);
    }
}
