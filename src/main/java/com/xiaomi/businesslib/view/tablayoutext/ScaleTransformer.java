/*
 * Scales the tab views of a container so the tab being moved to grows toward 1.25 times its size
 * while the tab being left shrinks back toward 1, blending the two by the active factor.
 */
package com.xiaomi.businesslib.view.tablayoutext;

import android.view.View;
import android.view.ViewGroup;

/**
 * 缩放动画
 */
public class ScaleTransformer implements PageTransformer {

    private static final float SCALE_STEP = 0.25f;

    private static void setScale(View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    // compute the transform of the views
    @Override
    public void transformPage(ViewGroup container, int position, float activeFactor) {
        // For example, position 1 with a factor of 0.4 gives 1.4, so child 1 is scaled to 1.15 and
        // child 2 to 1.1. A factor of 0 makes left and right the same child.
        double temp = position + activeFactor;

        int left = (int) Math.floor(temp);
        int right = (int) Math.ceil(temp);

        View viewLeft = container.getChildAt(left);
        View viewRight = container.getChildAt(right);

        // At rest, every other child is reset to 1 so no view keeps a leftover scale from an
        // earlier swipe.
        if (activeFactor == 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v != viewRight) {
                    setScale(v, 1);
                }
            }
            setScale(viewRight, 1 + SCALE_STEP);
        } else {
            setScale(viewLeft, 1 + SCALE_STEP * (1 - activeFactor));
            setScale(viewRight, 1 + SCALE_STEP * activeFactor);
        }

    }
}
