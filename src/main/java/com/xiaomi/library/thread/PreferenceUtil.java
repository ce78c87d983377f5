/*
 * Typed read, write and remove calls over SharedPreferences, each getting its file from
 * PrefsUtils.getPrefs, where a null name means the default file. Writes use apply: they return at
 * once, later reads in this process see the new value, and the disk write happens in the
 * background without reporting failure.
 */
package com.xiaomi.library.thread;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences in the same files as PrefsUtils: without a file name the default preferences file,
 * with one the private file of that name.
 */
public class PreferenceUtil {

    /**
     * Only static methods, so no instances.
     */
    private PreferenceUtil() {
    }

    public static SharedPreferences getPreferences(Context context, String prefsName) {
        return PrefsUtils.getPrefs(context, prefsName);
    }

    /**
     * The null file name selects the default file, like every overload without prefsName.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return getBoolean(context, null, key, defaultVal);
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defaultVal) {
        return getPreferences(context, prefsName).getBoolean(key, defaultVal);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context, null).edit().putBoolean(key, value).apply();
    }

    /**
     * As with SharedPreferences generally, a key holding another type throws ClassCastException
     * instead of giving defaultVal.
     */
    public static int getInt(Context context, String key, int defaultVal) {
        return getPreferences(context, null).getInt(key, defaultVal);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context, null).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultVal) {
        return getPreferences(context, null).getLong(key, defaultVal);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context, null).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultVal) {
        return getString(context, null, key, defaultVal);
    }

    /**
     * Gives defaultVal only when the key is absent from that file.
     */
    public static String getString(Context context, String prefsName, String key, String defaultVal) {
        return getPreferences(context, prefsName).getString(key, defaultVal);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, null, key, value);
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        getPreferences(context, prefsName).edit().putString(key, value).apply();
    }

    /**
     * Removing a missing key changes nothing.
     */
    public static void remove(Context context, String key) {
        remove(context, null, key);
    }

    public static void remove(Context context, String prefsName, String key) {
        getPreferences(context, prefsName).edit().remove(key).apply();
    }

    /**
     * Drops every key of the file; a null name clears the default file, which also holds every key
     * the overloads without prefsName wrote.
     */
    public static void clear(Context context, String prefsName) {
        getPreferences(context, prefsName).edit().clear().apply();
    }
}
