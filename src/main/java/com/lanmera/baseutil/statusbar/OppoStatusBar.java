/*
 * Sets icon colour by writing raw system UI visibility values, combined with layout-fullscreen, to
 * the decor view, and always reports success.
 */
package com.lanmera.baseutil.statusbar;

import android.app.Activity;
import android.view.View;

public class OppoStatusBar implements StatusBarStyle {

    @Override
    public boolean setLightStatusBar(Activity activity, boolean darkFont) {

        // 深色/浅色图标对应的系统UI标志
        int systemUI = darkFont ? 16 : 1638400;
        systemUI = systemUI | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // This replaces every visibility flag set on the decor view before.
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUI);
        return true;
    }
}
