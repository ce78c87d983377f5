/*
 * Checks the write-settings and draw-over-other-apps permissions, which need a runtime check only
 * from API 23.
 */
package com.mi.playerlib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 系统权限
 */
public class PermissionUtils {

    public static final int REQUEST_CODE_42 = 42;
    public static final int REQUEST_CODE_43 = 43;
    public static final int REQUEST_CODE_44 = 44;
    public static final int REQUEST_CODE_OVERLAY = 255;
    public static final int REQUEST_CODE_WRITE_SETTINGS = 254;

    /**
     * 判断Settings.System.canWrite权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canWriteSettings(Context context) {
        // Below API 23 this permission is granted at install time, so true is returned without
        // asking the system.
        if (AndroidUtils.isApi23OrLater()) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * 判断android.permission.SYSTEM_ALERT_WINDOW权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        if (AndroidUtils.isApi23OrLater()) {
            // Same rule for drawing overlays: before API 23 the result is always true.
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
