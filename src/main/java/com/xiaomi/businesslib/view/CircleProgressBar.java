/*
 * Draws a square ring gauge: a full background oval, then a stroke-only arc over it whose sweep is
 * progress as a share of max. The constructor reads the styled attributes and builds one paint per
 * layer. onMeasure fixes the square size and the oval bounds, and onDraw uses both. Setters update
 * fields or paints and invalidate, and setProgressWithAnimation drives setProgress through a
 * property animator.
 */
package com.xiaomi.businesslib.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.xiaomi.businesslib.R;

public class CircleProgressBar extends View {

    /**
     * 画笔 *
     */
    private Paint bgPaint;
    /**
     * 画笔 *
     */
    private Paint progressPaint;
    /**
     * 圆环的宽度 *
     */
    private float strokeWidth = 4;
    /**
     * 圆环进度 *
     */
    private float progress = 0;
    /**
     * 圆环最小值 *
     */
    private int min = 0;
    /**
     * 圆环最大值 *
     */
    private int max = 100;
    /**
     * 起始角度 *
     */
    private int startAngle = -90;

    /**
     * 圆环的颜色 *
     */
    private int color = Color.DKGRAY;

    /**
     * 圆环的背景颜色 *
     */
    private int bgColor = Color.DKGRAY;

    /**
     * 绘制圆所在的矩形 *
     */
    private RectF progressRect;

    /**
     * Only the alpha is scaled and rounded, and the colour channels are kept; e.g. alpha 255 with
     * 0.3 gives round(76.5) = 77. setColor uses this to derive the background ring colour.
     */
    public int applyAlpha(int argb, float alphaMod) {
        int alpha = Color.alpha(argb);
        int red = Color.red(argb);
        int green = Color.green(argb);
        int blue = Color.blue(argb);

        // alpha modulation
        alpha = Math.round(alpha * alphaMod);
        return Color.argb(alpha, red, green, blue);

    }

    /**
     * Red, green and blue are multiplied, truncated toward zero and capped at 255, and alpha is
     * kept; e.g. red 200 with factor 1.5 gives 300, capped to 255, while 0.5 gives 100.
     */
    public int scaleColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);


        float left_a = r*factor;
        float left_b = g*factor;
        float left_c = b*factor;

        int aa = (int) left_a;
        int bb = (int) left_b;
        int cc = (int) left_c;

        aa = Math.min(255, aa);
        bb = Math.min(255, bb);
        cc = Math.min(255, cc);
        return Color.argb(a, aa, bb, cc);
    }


    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * 初始化View *
     */
    private void initView(Context context, AttributeSet attrs) {
        progressRect = new RectF();
        // Each attribute falls back to its field's initial value when absent; the thickness comes
        // back in pixels and colours as raw ints.
        TypedArray styles = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleProgressBar, 0, 0);
        try {
            strokeWidth = styles.getDimension(R.styleable.CircleProgressBar_progressBarThickness, strokeWidth);
            progress = styles.getFloat(R.styleable.CircleProgressBar_progress, progress);
            color = styles.getInt(R.styleable.CircleProgressBar_progressbarColor, color);
            bgColor = styles.getInt(R.styleable.CircleProgressBar_progressbarBgColor, bgColor);

            min = styles.getInt(R.styleable.CircleProgressBar_min, min);
            max = styles.getInt(R.styleable.CircleProgressBar_max, max);
        } finally {
            styles.recycle();
        }
        // Paints are built after the attributes are read so they start with the styled values;
        // until this runs both are null, so every setter relies on the constructor having called
        // initView.
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);


        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景
        canvas.drawOval(progressRect, bgPaint);
        // 绘制进度
        float angle = progress * 360 / max;
        // The sweep is progress * 360 / max degrees, e.g. 25 of 100 gives 90, a quarter ring. It
        // starts at -90, the top, because canvas angles start at three o'clock and grow clockwise.
        canvas.drawArc(progressRect, startAngle, angle, false, progressPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int desiredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // The smaller default side wins so the view is square, e.g. 300x200 measures as 200x200.
        int desiredLength = Math.min(desiredWidth, desiredHeight);
        // The oval rect is then inset by half the stroke because a stroke is centred on its path;
        // side 100 with stroke 4 gives 2..98. The rect is only recomputed here, which is why
        // setStrokeWidth requests layout.
        setMeasuredDimension(desiredLength, desiredLength);

        // 指定圆环绘制的矩形区域
        progressRect.set(0 + strokeWidth / 2, 0 + strokeWidth / 2,
                desiredLength - strokeWidth / 2, desiredLength - strokeWidth / 2);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 设置圆环的颜色 *
     */
    public void setColor(int color) {
        this.color = color;
        // The background becomes this colour at 30% of its alpha, replacing the styled background
        // colour.
        bgPaint.setColor(applyAlpha(color, 0.3f));
        progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    /**
     * 设置最大值 *
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * 设置最小值 *
     */
    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    /**
     * 设置进度 *
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 以动画的形式设置进度 *
     */
    public void setProgressWithAnimation(float targetProgress) {
        // With one target value the animator reads the start from getProgress and writes each
        // frame through setProgress, easing out over 1.5 s.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", targetProgress);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 设置圆环的宽度 *
     */
    public void setStrokeWidth(float mStrokeWidth) {
        this.strokeWidth = mStrokeWidth;
        bgPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        requestLayout();
    }
}
