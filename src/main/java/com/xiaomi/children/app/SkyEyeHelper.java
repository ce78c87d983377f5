/*
 * Thin static wrappers over the SkyEyeEnv singleton for the FPS monitor, its log mode, the memory
 * view, and heap dumping.
 */
package com.xiaomi.children.app;

import android.app.Activity;
import android.content.Context;

import com.fenrerex.skyeye.SkyEyeEnv;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.app.debug.DebugSettings;

public class SkyEyeHelper {

    public static void startSkyEye(Activity activity, boolean isLandscape) {
        SkyEyeEnv.getInstance().enableFpsMonitor(activity, isLandscape);
    }

    public static void setSkyEyeMode(boolean isAnalyst) {
        SkyEyeEnv.getInstance().setLogEnabled(isAnalyst);
    }

    public static void setActivitySkyEye(Activity activity, boolean isEnable) {
        SkyEyeEnv.getInstance().setMemoryViewVisible(activity, isEnable);
    }

    public static void enableSkyEyeIfNeeded() {
        // Only ever turns logging on, when debug mode or the leak-canary debug setting is enabled;
        // this method never turns it off.
        boolean enableSkyEye = AppConfig.isDebugMode() || DebugSettings.INSTANCE.isLeakCanaryEnabled();
        if (enableSkyEye) {
            setSkyEyeMode(true);
        }
    }

    public static void toggleSkyEye(Context context, boolean enable) {
        if (enable) {
            // The context must be an Activity or the cast throws ClassCastException; the listener
            // passed is null.
            SkyEyeEnv.getInstance().dumpHeapWithListener((Activity) context, null);
        } else {
            SkyEyeEnv.getInstance().stopCapture();
        }
    }

}
