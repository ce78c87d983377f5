/*
 * Sets status bar icon colour through standard Android APIs. Below KitKat it does nothing and
 * returns false. From M onward it makes the bar transparent, lays content under it and toggles the
 * light-status-bar flag. Between those versions it hands the window to StatusBarUtils.
 */
package com.lanmera.baseutil.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AndroidStatusBar implements StatusBarStyle {
    @Override
    public boolean setLightStatusBar(Activity activity, boolean darkFont) {



        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();

            // The status bar colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // and translucent status cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(Color.TRANSPARENT);

            // Both branches keep layout stable and fullscreen; only darkFont adds
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons. The call replaces any visibility
            // flags set on the decor view before.
            int flag = darkFont ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    : (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(flag);
        } else {
            // 低版本交由工具类处理
            StatusBarUtils.setStatusBarDarkIcon(activity.getWindow(), darkFont);
        }
        return true;
    }
}
