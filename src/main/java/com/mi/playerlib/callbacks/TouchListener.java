/*
 * Callback for a touch start, plus the raw motion events.
 */
package com.mi.playerlib.callbacks;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchStart();

    void onTouchEvent(MotionEvent event);

}
