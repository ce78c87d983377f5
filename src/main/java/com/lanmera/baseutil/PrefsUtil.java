package com.lanmera.baseutil;

import android.content.Context;

/**
 * Preferences in the files of SpUtils: without a file name the default preferences file, with one
 * the private file of that name.
 */
public class PrefsUtil {

    private PrefsUtil() {
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return SpUtils.getDefaultBoolean(context, key, defaultVal);
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defaultVal) {
        return SpUtils.getBoolean2(context, prefsName, key, defaultVal);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SpUtils.putDefaultBoolean(context, key, value);
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        SpUtils.putBoolean2(context, prefsName, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        SpUtils.putDefaultInt(context, key, value);
    }

    public static long getLong(Context context, String key, long defaultVal) {
        return SpUtils.getDefaultLong(context, key, defaultVal);
    }

    public static void putLong(Context context, String key, long value) {
        SpUtils.putDefaultLong(context, key, value);
    }

    public static String getString(Context context, String key, String defaultVal) {
        return SpUtils.getDefaultString(context, key, defaultVal);
    }

    public static void putString(Context context, String key, String value) {
        SpUtils.putDefaultString(context, key, value);
    }
}
