/*
 * Sets dark or light status bar icons by reflection on WindowManager.LayoutParams. It reads a
 * vendor bit constant, sets or clears that bit in a flags field of the window's attributes, and
 * writes the attributes back. It returns true only when every reflective step succeeds.
 */
package com.lanmera.baseutil.statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class FlymeStatusBar implements StatusBarStyle {

    @Override
    public boolean setLightStatusBar(Activity activity, boolean darkFont) {
        boolean result = false;

        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field flagsField = WindowManager.LayoutParams.class
                        .getDeclaredField("");
                darkFlag.setAccessible(true);
                flagsField.setAccessible(true);
                // The constant is a static field, so getInt takes null instead of an instance.
                int bit = darkFlag.getInt(null);
                int value = flagsField.getInt(lp);
                if (darkFont) {
                    value |= bit;
                } else {
                    // Clearing with ~bit turns off only that bit and leaves the other flags as
                    // they were.
                    value &= ~bit;
                }
                flagsField.setInt(lp, value);
                // Changes to lp take effect only once setAttributes applies them to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

                // Any reflection failure, such as a field missing on this device, is printed and
                // leaves result false.
                e.printStackTrace();
            }
        }

        return result;
    }
}
