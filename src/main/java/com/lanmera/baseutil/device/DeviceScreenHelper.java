package com.lanmera.baseutil.device;

import android.app.Activity;

/**
 * Whether a screen's density may be adapted: only for a live activity that has its window.
 */
public class DeviceScreenHelper {

    private DeviceScreenHelper() {
    }

    public static boolean isSupported(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.getWindow() != null;
    }
}
