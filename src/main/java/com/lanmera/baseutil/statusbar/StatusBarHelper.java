/*
 * Picks a StatusBarStyle from Build.MANUFACTURER and forwards the caller's flag to it. Each style
 * is created on its first selection and cached in its own static field, so later calls reuse the
 * same instance. Nothing here is held per activity; the activity is passed straight through to the
 * chosen style.
 */
package com.lanmera.baseutil.statusbar;

import android.app.Activity;
import android.os.Build;

/**
 * 沉浸栏的样式
 */
public class StatusBarHelper {

    private static StatusBarStyle defaultStyle;

    private static StatusBarStyle oppoStyle;

    private static StatusBarStyle flymeStyle;

    private static StatusBarStyle androidStyle;

    private static StatusBarStyle selectStyle() {
        StatusBarStyle style;
        // The branches are tested in order and the first match wins. Lowercasing the manufacturer
        // makes the "flyme" and "oppo" tests case-insensitive.
        if (Build.MANUFACTURER.toLowerCase().contains("")) {
            if (null == defaultStyle) {
                defaultStyle = new DefaultStatusBar();
            }
            style = defaultStyle;
        } else if (Build.MANUFACTURER.toLowerCase().contains("flyme")) {
            if (null == flymeStyle) {
                flymeStyle = new FlymeStatusBar();
            }
            style = flymeStyle;
        } else if (Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            if (null == oppoStyle) {
                oppoStyle = new OppoStatusBar();
            }
            style = oppoStyle;
        } else {
            if (null == androidStyle) {
                androidStyle = new AndroidStatusBar();
            }
            style = androidStyle;
        }
        return style;
    }

    /**
     * lightMode is passed as the style's darkFont argument, so true asks for dark icons on a light
     * bar.
     */
    public static boolean applyLightStatusBar(Activity activity, boolean lightMode) {
        return selectStyle().setLightStatusBar(activity, lightMode);
    }
}
