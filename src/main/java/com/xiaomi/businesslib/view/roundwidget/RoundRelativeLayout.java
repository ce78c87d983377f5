/*
 * A RelativeLayout that clips its children to a rounded rectangle. The radius comes from the
 * round_radius attribute of the RoundFrameLayout styleable, or from setRadius. On API 21 and
 * later, each size change installs a RoundOutlineProvider with the current size and radius and
 * enables outline clipping. Below that level nothing is clipped.
 */
package com.xiaomi.businesslib.view.roundwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xiaomi.businesslib.R;

public class RoundRelativeLayout extends RelativeLayout {

    protected float radius;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!(Build.VERSION.SDK_INT < 21)) {
            setOutlineProvider(new RoundOutlineProvider(w, h, radius));
            setClipToOutline(true);
        }
    }

    /**
     * this function is used to set the radius
     */
    public void setRadius(float radius) {
        // Takes effect only at the next size change, when the outline provider is recreated.
        this.radius = radius;
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray _$ = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
        // Whole pixels; it defaults to 0 when the attribute is absent.
        radius = _$.getDimensionPixelOffset(R.styleable.RoundFrameLayout_round_radius, 0);
        _$.recycle();
    }

    /**
     * No attributes are read here, so radius stays 0 unless setRadius is called.
     */
    public RoundRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
