/*
 * Switches a window's status bar icons between dark and light: on Android M and later through the
 * decor view's light-status-bar flag, earlier through a vendor extra flag reached by reflection.
 * The result tells whether either way was applied.
 */
package com.lanmera.baseutil.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * Dark status-bar icons on windows where AndroidStatusBar has no system flag (before M), through the
 * window's extra flags where the system offers them.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; the other visibility flags the decor already
            // carries are kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkFlag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask, and the mask limits the change to the
            // dark-mode bit, so 0 clears it and darkFlag sets it.
            setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
            return true;
        } catch (Exception e) {
            // When the class, field or method is absent, reflection throws, nothing has changed
            // and false is returned.
            return false;
        }
    }
}
