/*
 * Draws a filled circle with a ring just outside its edge, then a progress arc over the ring that
 * starts at the top and sweeps clockwise by progress out of maxProgress. Size, stroke and colors
 * come from the CircleProgressView styleable, read once in the constructor, and the paints are
 * built from those values before any draw. setProgress stores the new value and asks for a redraw,
 * which works from any thread. Centers and arc bounds are recomputed on every draw, so the drawing
 * follows size changes.
 */
package com.xiaomi.children.video.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.children.R;

public class CircularProgressView extends View {

    private Paint fillPaint;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint textPaint;

    private int fillColor;
    private int progressColor;
    private int backgroundColor;

    private float radius;
    private float arcRadius;
    private float strokeWidth;

    private int centerX;
    private int centerY;
    private float spareSize;
    private float textHeight;

    private int progress;
    /**
     * No setter, so progress is always out of 100: 25 sweeps 90 degrees.
     */
    private int maxProgress = 100;

    /**
     * The only constructor; attributes missing from attrs fall back to the defaults in
     * loadAttributes.
     */
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context, attrs);

        initPaints();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        // Attributes are read by raw index into the styleable array, so the indices must match
        // that array's order.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, 0, 0);
        // Default sizes are in pixels: radius 80 and stroke 10.
        radius = a.getDimension(1, 80f);
        strokeWidth = a.getDimension(4, 10f);
        fillColor = a.getColor(0, Color.WHITE);
        progressColor = a.getColor(3, Color.WHITE);
        backgroundColor = a.getColor(2, Color.WHITE);
        a.recycle();

        // The ring path sits half a stroke outside the fill, so its inner edge touches the circle:
        // radius 80 and stroke 10 give a path radius of 85, with the stroke covering 80 to 90.
        arcRadius = radius + strokeWidth / 2f;
    }

    private void initPaints() {

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        // Text size is half the radius, for example 40 for radius 80.
        textPaint.setTextSize(radius / 2f);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Rounded up to whole pixels from the font's ascent-to-descent span.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Circle center coordinate
        centerX = getWidth() / 2;
        // Integer division drops the half pixel on odd sizes, so a width of 201 gives a center of
        // 100.
        centerY = getHeight() / 2;

        // Draw the filled circle
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // Draw the background of the progress background
        RectF arcBox = new RectF();
        // The box spans centerX ± arcRadius; a center of 100 and arcRadius 85 give 15 to 185.
        arcBox.left = centerX - arcRadius;
        arcBox.top = centerY - arcRadius;
        arcBox.right = centerX - arcRadius + arcRadius * 2f;
        arcBox.bottom = centerY - arcRadius + arcRadius * 2f;

        // A full 360-degree background ring, drawn before the progress so the progress arc lies on
        // top.
        canvas.drawArc(arcBox, 0, 360, false, backgroundPaint);

        // Draw the progress
        if (progress > 0) {
            // Reached only for positive progress; zero or negative values leave only the
            // background ring.
            RectF rect = new RectF();
            rect.left = centerX - arcRadius;
            rect.top = centerY - arcRadius;
            rect.right = centerX - arcRadius + arcRadius * 2f;
            rect.bottom = centerY - arcRadius + arcRadius * 2f;

            // -90 starts the arc at 12 o'clock, and the sweep scales with progress: 50 of 100
            // sweeps 180 degrees clockwise.
            canvas.drawArc(rect, -90, (360 * ((float) progress / (float) maxProgress)), false, progressPaint);
        }
    }

    /**
     * Set the progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets callers on any thread trigger the redraw; the value is not clamped.
        this.postInvalidate();
    }
}
