/*
 * A time bar that handles touches, such as scrubbing to seek, only when AppConfig.isDebugMode() is
 * true; otherwise it reports every touch as consumed and ignores it.
 */
package com.mi.playerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.xiaomi.businesslib.app.AppConfig;

public class DefaultTimeBarExt extends DefaultTimeBar {
    public DefaultTimeBarExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(AppConfig.isDebugMode()){
            return super.onTouchEvent(event);
        }
        return true;
    }
}
