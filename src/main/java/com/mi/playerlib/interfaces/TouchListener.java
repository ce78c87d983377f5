/*
 * Receives raw touch events, and a callback when a gesture ends.
 */
package com.mi.playerlib.interfaces;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchEvent(MotionEvent event);
    
    void onGestureEnd();
}
