/*
 * Wraps SharedPreferences reads and writes. Every method goes through getPrefs: an empty or null
 * file name selects the app's default preferences, and any other name selects a private named
 * file. The "2" variants take a file name, and the "Default" variants always use the default file.
 * Most writes use apply(); putLongWithCommit can also write synchronously.
 */
package com.lanmera.baseutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

@SuppressWarnings("all")
public class SpUtils {

    /**
     * A key name shared with callers; this class never reads it itself.
     */
    public static String KEY_REPORT_NON_SYSTEM = "key_report_non_system";

    /**
     * Passing an empty or null name here removes the key from the default preferences file.
     */
    public static void remove2(Context context, String name, String key) {
        getPrefs(context, name).edit().remove(key).apply();
    }

    public static void clearDefault(Context context) {
        getDefaultPrefs(context).edit().clear().apply();
    }

    public static void clear2(Context context, String name) {
        getPrefs(context, name).edit().clear().apply();
    }

    /**
     * Getters return def when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean2(Context ctx, String name, String key, boolean def) {
        return getPrefs(ctx, name).getBoolean(key, def);
    }

    public static boolean getDefaultBoolean(Context ctx, String key, boolean def) {
        return getDefaultPrefs(ctx).getBoolean(key, def);
    }

    public static float getDefaultFloat(Context ctx, String key, float def) {
        return getDefaultPrefs(ctx).getFloat(key, def);
    }

    public static float getFloat2(Context ctx, String name, String key, float def) {
        return getPrefs(ctx, name).getFloat(key, def);
    }

    public static int getDefaultInt(Context ctx, String key, int def) {
        return getDefaultPrefs(ctx).getInt(key, def);
    }

    public static int getInt2(Context ctx, String name, String key, int def) {
        return getPrefs(ctx, name).getInt(key, def);
    }

    public static long getDefaultLong(Context ctx, String key, long def) {
        return getDefaultPrefs(ctx).getLong(key, def);
    }

    public static long getLong2(Context ctx, String name, String key, long def) {
        return getPrefs(ctx, name).getLong(key, def);
    }

    public static SharedPreferences getDefaultPrefs(Context ctx) {
        // A null name always routes getPrefs to the default file.
        return getPrefs(ctx, null);
    }

    public static SharedPreferences getPrefs(Context ctx, String name) {
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(name)) {
            return PreferenceManager.getDefaultSharedPreferences(ctx);
        } else {
            // MODE_PRIVATE limits the named file to this app.
            return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public static String getDefaultString(Context ctx, String key, String def) {
        return getDefaultPrefs(ctx).getString(key, def);
    }

    public static String getString2(Context ctx, String name, String key, String def) {
        return getPrefs(ctx, name).getString(key, def);
    }

    public static void putBoolean2(Context ctx, String name, String key,
                                   boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting errors.
        getPrefs(ctx, name).edit().putBoolean(key, value).apply();
    }

    public static void putDefaultBoolean(Context ctx, String key, boolean value) {
        getDefaultPrefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static void putDefaultFloat(Context ctx, String key, float value) {
        getDefaultPrefs(ctx).edit().putFloat(key, value).apply();
    }

    public static void putFloat2(Context ctx, String name, String key, float value) {
        getPrefs(ctx, name).edit().putFloat(key, value).apply();
    }

    public static void putDefaultInt(Context ctx, String key, int value) {
        getDefaultPrefs(ctx).edit().putInt(key, value).apply();
    }

    public static void putInt2(Context ctx, String name, String key, int value) {
        getPrefs(ctx, name).edit().putInt(key, value).apply();
    }

    public static void putDefaultLong(Context ctx, String key, long value) {
        getDefaultPrefs(ctx).edit().putLong(key, value).apply();
    }

    public static void putLong2(Context ctx, String name, String key, long value) {
        getPrefs(ctx, name).edit().putLong(key, value).apply();
    }

    public static void putLongWithCommit(Context ctx, String name, String key, long value, boolean sync) {
        if (sync) {
            // commit() writes on the calling thread and returns whether it succeeded; that result
            // is discarded here.
            getPrefs(ctx, name).edit().putLong(key, value).commit();
        } else {
            getPrefs(ctx, name).edit().putLong(key, value).apply();
        }
    }

    /**
     * In SharedPreferences, putString with a null value removes the key.
     */
    public static void putDefaultString(Context ctx, String key, String value) {
        getDefaultPrefs(ctx).edit().putString(key, value).apply();
    }

    public static void putString2(Context ctx, String name, String key,
                                  String value) {
        getPrefs(ctx, name).edit().putString(key, value).apply();
    }

    public static void removeDefault(Context context, String key) {
        getDefaultPrefs(context).edit().remove(key).apply();
    }

}
