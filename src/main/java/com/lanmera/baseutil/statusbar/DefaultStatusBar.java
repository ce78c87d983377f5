/*
 * A subclass that forwards unchanged to AndroidStatusBar, giving StatusBarHelper a separate type
 * for its first branch.
 */
package com.lanmera.baseutil.statusbar;

import android.app.Activity;

public class DefaultStatusBar extends AndroidStatusBar {

    @Override
    public boolean setLightStatusBar(Activity activity, boolean darkFont) {
        return super.setLightStatusBar(activity, darkFont);
    }
}
