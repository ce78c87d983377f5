/*
 * The background is built at construction only when the layout sets sSolidColor or sStrokeWidth; a
 * shape type or corner radius alone keeps the theme's button background. As a worked shade, red
 * 200 becomes 160 when pressed, and alpha 255 becomes 127 when disabled.
 */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for SuperTextView's SuperButton (com.allen.library.SuperButton), which no registry
 * serves: a button drawn on a shape (rectangle or oval, corner radius, solid colour, stroke) set
 * from the layout (attrs sShapeType, sCornersRadius, sSolidColor, sStrokeColor, sStrokeWidth) or
 * with the setters followed by setUseShape(). Pressed and disabled states get a darker and a
 * faded shade of the solid colour.
 */
public class SuperButton extends AppCompatButton {
    public static final int RECTANGLE = 0;
    public static final int OVAL = 1;

    private int shapeType = RECTANGLE;
    private float cornersRadius;
    private int solidColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperButton);
        boolean hasShape = a.hasValue(R.styleable.SuperButton_sSolidColor) || a.hasValue(R.styleable.SuperButton_sStrokeWidth);
        shapeType = a.getInt(R.styleable.SuperButton_sShapeType, RECTANGLE);
        cornersRadius = a.getDimension(R.styleable.SuperButton_sCornersRadius, 0);
        solidColor = a.getColor(R.styleable.SuperButton_sSolidColor, Color.TRANSPARENT);
        strokeColor = a.getColor(R.styleable.SuperButton_sStrokeColor, Color.TRANSPARENT);
        strokeWidth = a.getDimensionPixelSize(R.styleable.SuperButton_sStrokeWidth, 0);
        a.recycle();
        if (hasShape) {
            setUseShape();
        }
    }

    public SuperButton setShapeType(int type) {
        shapeType = type;
        return this;
    }

    public SuperButton setShapeCornersRadius(float radius) {
        cornersRadius = radius;
        return this;
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public SuperButton setShapeStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    /** Draws the button with the shape set so far. */
    public void setUseShape() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(faded(solidColor)));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(darker(solidColor)));
        states.addState(new int[]{}, shape(solidColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shapeType == OVAL ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornersRadius);
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    private static int darker(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }

    private static int faded(int color) {
        return Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }
}
