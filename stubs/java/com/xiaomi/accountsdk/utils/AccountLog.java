package com.xiaomi.accountsdk.utils;

import android.util.Log;

/**
 * Stand-in for the Xiaomi account SDK's log (the sign-in service is not rebuilt): writes to
 * android.util.Log.
 */
public class AccountLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
