/*
 * Sends router warnings and errors to Logger2 under tag XRouter; warn skips String.format without
 * arguments, so a bare '%' survives.
 */
package com.lanmera.xrouter.android.core;

import com.xiaomi.library.thread.Logger2;

/**
 * Router log lines (tag "XRouter").
 */
public final class RouteLog {
    private static final String TAG = "XRouter";

    private RouteLog() {
    }

    public static void warn(String format, Object... args) {
        Logger2.warn(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void error(Throwable t) {
        Logger2.error(TAG, String.valueOf(t), t);
    }
}
