package com.lanmera.baseutil;

import android.content.Context;
import android.os.Build;

/**
 * Device checks the players make before picking a default resolution.
 */
public class DeviceUtils {

    /**
     * A device whose system can play the servers' streams (H.264/H.265 in MP4, HLS, DASH): Android 5
     * or later.
     */
    public static boolean isSupportedDevice(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
