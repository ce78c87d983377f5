/*
 * Contract for setting status bar icon colour, where each implementation returns whether it
 * applied the change.
 */
package com.lanmera.baseutil.statusbar;

import android.app.Activity;

public interface StatusBarStyle {

    /**
     * 设置状态栏文字颜色
     */
    boolean setLightStatusBar(Activity activity, boolean darkFont);
}
