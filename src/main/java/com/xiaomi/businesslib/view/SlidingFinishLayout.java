/*
 * Swipe-to-close frame: a rightward horizontal drag scrolls the parent's content with the finger,
 * and on release a Scroller slides it either out or back. onTouchEvent sets dragging and
 * finishing. computeScroll advances the scroller on each redraw and tells the listener when a
 * slide-out ends. onLayout must run first, because it stores the parent as the scrolled view and
 * this layout's width as the distance.
 */
package com.xiaomi.businesslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑finish Layout
 */

public class SlidingFinishLayout extends FrameLayout {

    private Scroller scroller = new Scroller(getContext());
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private int lastRawX;
    private boolean dragging;
    private int downRawX;
    private int downRawY;
    private boolean finishing;
    private ViewGroup contentView;
    private int contentWidth;
    private SlidingFinishListener listener;
    private boolean moveEnabled;

    public SlidingFinishLayout(Context context) {
        super(context);
    }


    private void scrollBack() {
        // Scrolls from the current offset back to 0, and the duration in ms equals the distance,
        // e.g. 300 px takes 300 ms.
        int x = contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0, -x, 0, Math.abs(x));
        postInvalidate();
    }

    private void scrollToFinish() {
        // The target stops one pixel short of a full width: at width 1080 and scrollX -400, x is
        // 680 and dx is -679, ending at -1079 after 680 ms.
        int x = contentWidth + contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0, -x + 1, 0, Math.abs(x));
        postInvalidate();
    }

    public void notifyFinish() {
        // finishing gates the callback, so the end of a scroll-back never reports.
        if (listener != null && finishing) {
            listener.onSlidingFinish();
        }
    }

    @Override
    public void computeScroll() {
        // Scroll steps are driven by redraws: postInvalidate keeps computeScroll coming until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                notifyFinish();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            contentView = (ViewGroup) getParent();
            contentWidth = getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                downRawX = lastRawX;
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int atuallyDeltaX = lastRawX - rawX;
                lastRawX = rawX;

                int xSpan = rawX - downRawX;
                int ySpan = (int) event.getRawY() - downRawY;
                // A drag starts only when horizontal travel from the down point exceeds the touch
                // slop while vertical travel stays within it; once set, dragging holds until UP.
                if (Math.abs(xSpan) > (touchSlop) && Math.abs(ySpan) < touchSlop) {
                    dragging = true;
                }
                // Only rightward net travel moves the content. The delta is previous minus current
                // x, so a finger moving right scrolls negatively and shifts the content right.
                if (moveEnabled && (xSpan) >= 0 && dragging) {
                    contentView.scrollBy(atuallyDeltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (moveEnabled) {
                    // The close threshold is a quarter of the width: at 1080 px, scrollX must
                    // reach -270 or beyond.
                    if (contentView.getScrollX() <= (-contentWidth / 4)) {
                        finishing = true;
                        scrollToFinish();
                    } else {
                        scrollBack();
                        finishing = false;
                    }
                } else {
                    // With moving disabled, any UP reports finish at once, even without a drag.
                    finishing = true;
                    notifyFinish();
                }
                break;

        }
        // Consuming every event keeps MOVE and UP coming here after DOWN.
        return true;
    }

    public void setMoveEnable(boolean moveEnable) {
        this.moveEnabled = moveEnable;
    }

    public void setOnSlidingFinishListener(SlidingFinishListener listener) {
        this.listener = listener;
    }

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SlidingFinishListener {
        public void onSlidingFinish();
    }


}
