/*
 * Thin static wrappers over Android SharedPreferences. Every call goes through getPrefs, which
 * picks the app's default preferences file when prefsName is null or empty and a private named
 * file otherwise; the Default variants simply pass null. Each write opens its own editor and saves
 * with apply, which returns before the disk write; only putLongSync with sync set uses commit.
 */
package com.xiaomi.library.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsUtils {
    public static String reportNonSystemKey = "key_report_non_system";

    /**
     * Removes the key from the named file, or from the default file when prefsName is empty; other
     * keys stay untouched.
     */
    public static void remove(Context context, String prefsName, String key) {
        getPrefs(context, prefsName).edit().remove(key).apply();
    }

    /**
     * Clears every key in the default preferences file, not only those set through this class.
     */
    public static void clearDefault(Context context) {
        getDefaultPrefs(context).edit().clear().apply();
    }

    /**
     * Empties the named file; with a null or empty name this wipes the default file, the same as
     * clearDefault.
     */
    public static void clearPrefs(Context context, String prefsName) {
        getPrefs(context, prefsName).edit().clear().apply();
    }

    /**
     * Returns defaultVal when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException, and the same holds for every getter here.
     */
    public static boolean getBoolean3(Context context, String prefsName, String key, boolean defaultVal) {
        return getPrefs(context, prefsName).getBoolean(key, defaultVal);
    }

    public static boolean getDefaultBoolean(Context context, String key, boolean defaultVal) {
        return getDefaultPrefs(context).getBoolean(key, defaultVal);
    }

    public static float getDefaultFloat(Context context, String key, float defaultVal) {
        return getDefaultPrefs(context).getFloat(key, defaultVal);
    }

    public static float getFloat3(Context context, String prefsName, String key, float defaultVal) {
        return getPrefs(context, prefsName).getFloat(key, defaultVal);
    }

    public static int getDefaultInt(Context context, String key, int defaultVal) {
        return getDefaultPrefs(context).getInt(key, defaultVal);
    }

    public static int getInt3(Context context, String prefsName, String key, int defaultVal) {
        return getPrefs(context, prefsName).getInt(key, defaultVal);
    }

    public static long getDefaultLong(Context context, String key, long defaultVal) {
        return getDefaultPrefs(context).getLong(key, defaultVal);
    }

    public static long getLong3(Context context, String prefsName, String key, long defaultVal) {
        return getPrefs(context, prefsName).getLong(key, defaultVal);
    }

    public static SharedPreferences getDefaultPrefs(Context context) {
        return getPrefs(context, null);
    }

    public static SharedPreferences getPrefs(Context context, String prefsName) {
        // TextUtils.isEmpty treats null and "" alike, so both map to the default file; named files
        // are opened MODE_PRIVATE.
        return TextUtils.isEmpty(prefsName) ? PreferenceManager.getDefaultSharedPreferences(context) :
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getDefaultString(Context context, String key, String defValue) {
        return getDefaultPrefs(context).getString(key, defValue);
    }

    public static String getString(Context context, String prefsName, String key, String defValue) {
        return getPrefs(context, prefsName).getString(key, defValue);
    }

    /**
     * Each put is a separate edit, so several puts in a row are saved as separate background
     * writes, not one batch.
     */
    public static void putBoolean3(Context context, String prefsName, String key, boolean val) {
        getPrefs(context, prefsName).edit().putBoolean(key, val).apply();
    }

    public static void putDefaultBoolean(Context context, String key, boolean val) {
        getDefaultPrefs(context).edit().putBoolean(key, val).apply();
    }

    public static void putDefaultFloat(Context context, String key, float value) {
        getDefaultPrefs(context).edit().putFloat(key, value).apply();
    }

    public static void putFloat3(Context context, String prefsName, String key, float value) {
        getPrefs(context, prefsName).edit().putFloat(key, value).apply();
    }

    public static void putDefaultInt(Context context, String key, int val) {
        getDefaultPrefs(context).edit().putInt(key, val).apply();
    }

    public static void putInt3(Context context, String prefsName, String key, int val) {
        getPrefs(context, prefsName).edit().putInt(key, val).apply();
    }

    public static void putDefaultLong(Context context, String key, long val) {
        getDefaultPrefs(context).edit().putLong(key, val).apply();
    }

    public static void putLong3(Context context, String prefsName, String key, long val) {
        getPrefs(context, prefsName).edit().putLong(key, val).apply();
    }

    /**
     * With sync set, commit writes to disk before returning and blocks the calling thread, and its
     * success result is dropped. Otherwise apply updates memory at once and writes later.
     */
    public static void putLongSync(Context context, String prefsName, String key, long val, boolean sync) {
        if (sync) {
            getPrefs(context, prefsName).edit().putLong(key, val).commit();
        } else {
            getPrefs(context, prefsName).edit().putLong(key, val).apply();
        }
    }

    public static void putDefaultString(Context context, String key, String val) {
        getDefaultPrefs(context).edit().putString(key, val).apply();
    }

    public static void putString(Context context, String prefsName, String key, String val) {
        getPrefs(context, prefsName).edit().putString(key, val).apply();
    }

    /**
     * Removes the key from the default file only; the same key in a named file stays.
     */
    public static void removeDefault(Context context, String key) {
        getDefaultPrefs(context).edit().remove(key).apply();
    }
}
