package com.fenrerex.skyeye.log;

import android.util.Log;

/**
 * SkyEye's own log, to logcat under the tag "SkyEye" (or the caller's tag). enable/disable turn
 * it on and off for the whole process; it starts off.
 */
public class SkyEyeLog {

    private static final String TAG = "SkyEye";

    private static volatile boolean enabled = false;

    private SkyEyeLog() {
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }
}
