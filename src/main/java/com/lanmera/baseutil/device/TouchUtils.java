/*
 * View helpers: enlarging a view's touch area through a TouchDelegate set on its parent, reading a
 * view tag by key or the plain tag, and finding the Activity behind a view through
 * DeviceUtils.getActivity.
 */
package com.lanmera.baseutil.device;

import android.app.Activity;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchUtils {
    /**
     * Pixels added on every side of the hit rectangle.
     */
    private static final int DEFAULT_EXPAND_SIZE = 50;

    private TouchUtils() {
    }

    public static void expandTouchArea(final View view) {
        expandTouchArea(view, DEFAULT_EXPAND_SIZE);
    }

    public static void expandTouchArea(final View view, final int expandSize) {
        // The parent must exist and be a View: a detached view gives a NullPointerException, and a
        // window's root view gives a ClassCastException.
        final View parent = (View) view.getParent();

        // Posting to the parent defers the measurement until queued layout work has run, so the
        // hit rectangle holds real bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                // Example: a 100 by 40 view at (10, 10) with expandSize 50 becomes the rectangle
                // (-40, -40) to (160, 100), that is 200 by 140 in parent coordinates.
                view.getHitRect(rect);

                //
                // 扩大按钮点击区域
                //
                rect.inset(-expandSize, -expandSize);
                TouchDelegate touchDelegate = new TouchDelegate(rect, view);
                // A parent holds only one TouchDelegate, so expanding a sibling later replaces
                // this one.
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

    public static <T> T getViewTag(View view, int tagId) {
        // Only positive ids read a keyed tag; 0 or a negative id reads the plain tag instead.
        if (tagId > 0) {
            return (T) view.getTag(tagId);
        }

        return (T) view.getTag();
    }

    public static Activity getActivity(View view) {
        if (view != null) {
            return DeviceUtils.getActivity(view.getContext());
        }

        return null;
    }
}
