/*
 * LinearLayout whose height follows its width through a width-to-height ratio read from the
 * cwhRatio attribute.
 */
package com.xiaomi.businesslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.businesslib.R;

public class RatioLinearLayout extends LinearLayout {

    private float ratio;

    public RatioLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero, the default, keeps the normal measurement. Otherwise height is width
        // divided by ratio, truncated: a width of 600 with a ratio of 1.5 gives 400. Children keep
        // the sizes that super measured.
        if (ratio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = (int) (w / ratio);
            setMeasuredDimension(w, h);
        }
    }

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);
        ratio = typedArray.getFloat(R.styleable.RatioLinearLayout_cwhRatio, 0);
        typedArray.recycle();
    }
}
