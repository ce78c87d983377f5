/*
 * Forwards each call to android.util.Log with the same tag and message and returns Log's own
 * result. Overloads that take a Throwable pass it on only when CommonConstants.DEBUG is true.
 * Otherwise they log the message alone, or, for the tag-plus-throwable forms of w and wtf, log
 * nothing.
 */
package com.elrerel.sdk.common.utils;

import android.util.Log;

import com.elrerel.sdk.common.CommonConstants;

/**
 * Wrapper around android.util.Log; throwables are only passed on in debug builds.
 */
public final class MibiLog {

    /**
     * The private constructor keeps this a static-only holder that cannot be instantiated.
     */
    private MibiLog() {
    }

    public static int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return CommonConstants.DEBUG ? Log.v(tag, msg, tr) : Log.v(tag, msg);
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return CommonConstants.DEBUG ? Log.d(tag, msg, tr) : Log.d(tag, msg);
    }

    public static int wtf(String tag, String msg) {
        return Log.wtf(tag, msg);
    }

    public static int wtf(String tag, Throwable tr) {
        // With DEBUG false there is no message to fall back to, so nothing is written and 0 is
        // returned in place of Log's count.
        return CommonConstants.DEBUG ? Log.wtf(tag, tr) : 0;
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return CommonConstants.DEBUG ? Log.wtf(tag, msg, tr) : Log.wtf(tag, msg);
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int w(String tag, Throwable tr) {
        // Same as wtf(tag, tr): with DEBUG false nothing is logged and 0 is returned.
        return CommonConstants.DEBUG ? Log.w(tag, tr) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return CommonConstants.DEBUG ? Log.w(tag, msg, tr) : Log.w(tag, msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return CommonConstants.DEBUG ? Log.i(tag, msg, tr) : Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }


    public static int e(String tag, String msg, Throwable tr) {
        return CommonConstants.DEBUG ? Log.e(tag, msg, tr) : Log.e(tag, msg);
    }

    /**
     * This passes straight to Log.isLoggable; none of the logging methods here check it, so
     * callers filter by level themselves.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }
}
