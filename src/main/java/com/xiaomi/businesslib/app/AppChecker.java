package com.xiaomi.businesslib.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * What the system allows this app.
 */
public final class AppChecker {

    private AppChecker() {
    }

    /**
     * True when the user has restricted the app's background work (Android 9 and later).
     */
    public static boolean isRestricted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }
}
