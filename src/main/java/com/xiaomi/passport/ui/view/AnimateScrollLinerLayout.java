/*
 * Adds Scroller-driven animated scrolling of this LinearLayout's content. smoothScrollBy starts a
 * Scroller animation, and computeScroll, which the framework calls while drawing, moves the view
 * to each interpolated position until the animation ends.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AnimateScrollLinerLayout extends LinearLayout {

    private Scroller scroller;

    public AnimateScrollLinerLayout(@NonNull Context context) {
        super(context);
        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
    }

    /**
     * Starts from the Scroller's final position rather than from getScrollX, so a call made during
     * an animation continues from that animation's target.
     */
    public void smoothScrollBy(int x, int y) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y);
        invalidate();
    }

    /**
     * Turns the absolute target into a delta from the last target; e.g. after scrolling to y 100,
     * smoothScrollTo(0, 300) becomes smoothScrollBy(0, 200).
     */
    public void smoothScrollTo(int x, int y) {
        smoothScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requesting another draw keeps computeScroll being called until computeScrollOffset
            // returns false.
            postInvalidate();
        }
        super.computeScroll();
    }

    public AnimateScrollLinerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public AnimateScrollLinerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }
}
