/*
 * Draws one dashed line through the middle of the view, across its width for the horizontal
 * orientation and down its height otherwise. The constructor reads the dash gap, length,
 * thickness, colour and orientation, then builds a stroke paint whose dash effect alternates
 * length on and gap off. setBgColor recolours that paint and redraws.
 */
package com.xiaomi.businesslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.businesslib.R;

/**
 * 虚线分割线，支持水平和垂直方向
 */
public class DividerView extends View {

    private Paint paint;
    private int orientation;
    public static int VERTICAL = 1;

    public static int HORIZONTAL = 0;

    public DividerView(Context context) {
        // A null attribute set leaves every styled value at its fallback.
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the value 0 draws horizontally; any other orientation value, not just 1, gives the
        // vertical line.
        if (orientation == DividerView.HORIZONTAL) {
            float cy = getHeight() * 0.5f;
            canvas.drawLine(0, cy, getWidth(), cy, paint);
        } else {
            float cx = getWidth() * 0.5f;
            canvas.drawLine(cx, 0, cx, getHeight(), paint);
        }
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styles = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DividerView, 0, 0);
        int dashGap;
        int dashLength;
        int dashThickness;

        int color;
        try {
            // The fallbacks are raw pixels: a 5 px dash, a 5 px gap and a 3 px thickness when the
            // attributes are missing.
            dashGap = styles.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);
            dashLength = styles.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);
            dashThickness = styles.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);

            color = styles.getColor(R.styleable.DividerView_divider_line_color, Color.BLACK);
            orientation = styles.getInt(R.styleable.DividerView_divider_orientation, HORIZONTAL);
        } finally {
            styles.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashThickness);
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
    }
}
