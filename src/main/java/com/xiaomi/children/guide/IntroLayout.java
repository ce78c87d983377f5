/*
 * A LinearLayout holding an x and y offset pair, both starting at zero, which callers can change
 * at run time; apart from that, measuring and layout follow LinearLayout.
 */
package com.xiaomi.children.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class IntroLayout extends LinearLayout {
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    public IntroLayout(Context context) {
        this(context, null);
    }

    public IntroLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All the shorter constructors pass null or 0 down to this one; the four-argument View
     * constructor needs API level 21.
     */
    public IntroLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOffsets(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // New offsets request a fresh measure and layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
