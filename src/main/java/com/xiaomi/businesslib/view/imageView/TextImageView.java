/*
 * Draws a rounded network image with up to three overlays: a text strip on a mask along the
 * bottom, a label in the top-right corner and a second label in the top-left corner. The image
 * itself is drawn by the parent view, and onDraw then paints the overlays on top. Attributes and
 * the chainable setters only store values. Each overlay's bounds are computed on its first draw
 * and cached until setText clears them. Width and height can also be tied to a width/height ratio
 * in onMeasure.
 */
package com.xiaomi.businesslib.view.imageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.xiaomi.businesslib.R;

/**
 * TextImageView
 * 用于显示圆角图片，右上角和左上角显示标签，底部显示文字，位于文字下方会有一层默认遮罩
 */
public class TextImageView extends NetRoundImageView {
    private static final String TAG = "Cardviewholder";

    private int textSize; //字体大小
    private Paint textPaint;
    /**
     * Area shared by the mask and the text. It is null until the first draw with non-empty text,
     * and setText resets it to null so the next draw recomputes it from the current measured size.
     */
    private Rect textRect; //存储文字的矩形
    private String text;
    private int maskHeight; //遮罩高度
    private int textMarginLeft; //文字左边距离
    private int textMarginRight; //文字右边距离
    private Drawable maskDrawable; //遮罩的背景
    private Drawable labelDrawable; //标记的drawable
    /**
     * Cached bounds of the top-right label, built once in onDraw; setText resets it to null.
     */
    private Rect labelRect;
    private int labelMarginTop; //标记的上边距
    private int labelMarginRight; //标记的右边距
    private int labelWidth; //标记的宽度
    private int labelHeight; //标记的高度
    /**
     * Defaults to false, so the top-right label stays hidden until setLabelShow(true) is called,
     * even when a drawable is set.
     */
    private boolean labelShow;
    /**
     * Values of 0 or below leave measuring to the parent class; positive values switch onMeasure
     * to ratio mode.
     */
    private float whRatio; //宽高比
    /**
     * When positive, replaces the height from the measure spec in ratio mode.
     */
    private int fixedHeight; //外部指定固定高度
    private int textColor; //文字颜色
    /**
     * Static, so every instance shares one typeface, loaded from assets by the first constructor
     * that runs.
     */
    private static Typeface typeface; //字体
    private Drawable label2Drawable; //第二个标签
    private Rect label2Rect;
    /**
     * Cached rounded copy of the second label's bitmap, built on first use when any corner radius
     * is non-zero.
     */
    private Bitmap label2Bitmap; //标记的bitmap 用于圆角标记生成
    private boolean label2Show;
    private int label2MarginTop; //第二标签的上边距
    private int label2MarginLeft; //第二标签的左边距
    private int label2Width; //第二标签的宽度
    private int label2Height; //第二标签的高度
    /**
     * Corner radii in pixels of the source bitmap, not of label2Rect, because the rounded bitmap
     * is scaled into the rect afterwards.
     */
    private int label2LtRadius;
    private int label2TrRadius;
    private int label2RbRadius;
    private int label2BlRadius;

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageView);
        // Fallback values such as 20 and 30 are raw pixels, not dp.
        textSize = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_textSize, 20);
        maskHeight = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_maskHeight, 30);
        textMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_textMarginLeft, 30);
        textMarginRight = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_textMarginRight, 30);
        maskDrawable = typedArray.getDrawable(R.styleable.TextImageView_maskBackground);
        labelDrawable = typedArray.getDrawable(R.styleable.TextImageView_label);
        labelHeight = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_labelHeight, 0);
        labelWidth = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_labelWidth, 0);
        labelMarginTop = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_labelMarginTop, 0);
        labelMarginRight = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_labelMarginRight, 0);
        whRatio = typedArray.getFloat(R.styleable.TextImageView_whRatio, 0);
        // Without a maskBackground attribute the mask falls back to bg_text_image, so onDraw can
        // call maskDrawable without a null check.
        if (maskDrawable == null) { //默认遮罩
            maskDrawable = getResources().getDrawable(R.drawable.bg_text_image);
        }
        textColor = typedArray.getColor(R.styleable.TextImageView_textColor, Color.BLACK);
        label2Drawable = typedArray.getDrawable(R.styleable.TextImageView_label2);
        label2Height = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_label2Height, 0);
        label2Width = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_label2Width, 0);
        label2MarginTop = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_label2MarginTop, 0);
        label2MarginLeft = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_label2MarginLeft, 0);
        label2LtRadius = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_label2ltRadius, 0);
        label2TrRadius = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_label2trRadius, 0);
        label2RbRadius = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_label2rbRadius, 0);
        label2BlRadius = typedArray.getDimensionPixelOffset(R.styleable.TextImageView_label2blRadius, 0);
        typedArray.recycle();
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT); //默认左对齐
        textPaint.setColor(textColor);
        // Loaded only while the shared field is still null, so later instances reuse the same
        // Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZY3JW.TTF");
        }
        textPaint.setTypeface(typeface);
    }

    /**
     * 设置右上角标记
     *
     * @param drawableRes   标记的drawable
     * @param labelWidth    标记的宽度 bitmap显示的宽度 单位像素
     * @param labelHeight   标记的高度 同上
     * @param marginTopRes  标记的上边距
     * @param marginLeftRes 标记的右边距
     * @return 自身实例 支持链式调用
     */
    public TextImageView setLabel(@DrawableRes int drawableRes, @DimenRes int labelWidth, @DimenRes int labelHeight,
                                  @DimenRes int marginTopRes, @DimenRes int marginLeftRes) {
        // Only stores the values. If labelRect has already been cached by a draw, the new size and
        // margins take effect after setText clears it.
        labelDrawable = getResources().getDrawable(drawableRes);
        this.labelHeight = getResources().getDimensionPixelOffset(labelHeight);
        this.labelWidth = getResources().getDimensionPixelOffset(labelWidth);
        labelMarginTop = getResources().getDimensionPixelOffset(marginTopRes);
        labelMarginRight = getResources().getDimensionPixelOffset(marginLeftRes);
        return this;
    }

    /**
     * 设置左上角的第二个标记
     *
     * @param drawableRes   标记的drawable
     * @param labelWidth    标记的宽度 bitmap显示的宽度 单位像素
     * @param labelHeight   标记的高度 同上
     * @param marginTopRes  标记的上边距
     * @param marginLeftRes 标记的左边距
     * @return 自身实例 支持链式调用
     */
    public TextImageView setLabel2(@DrawableRes int drawableRes, @DimenRes int labelWidth, @DimenRes int labelHeight,
                                   @DimenRes int marginTopRes, @DimenRes int marginLeftRes) {
        label2Drawable = getResources().getDrawable(drawableRes);
        label2Height = getResources().getDimensionPixelOffset(labelHeight);
        label2Width = getResources().getDimensionPixelOffset(labelWidth);
        label2MarginTop = getResources().getDimensionPixelOffset(marginTopRes);
        label2MarginLeft = getResources().getDimensionPixelOffset(marginLeftRes);
        return this;
    }

    /**
     * 设置label2的圆角大小
     */
    public TextImageView setLabel2Radius(@DimenRes int labelLtRes, @DimenRes int labelTrRes, @DimenRes int labelRbRes, @DimenRes int labelBlRes) {
        // All four radii are resolved from dimension resources to pixels. Any non-zero value sends
        // drawLabel2 down the rounded-bitmap path.
        label2LtRadius = getResources().getDimensionPixelOffset(labelLtRes);
        label2TrRadius = getResources().getDimensionPixelOffset(labelTrRes);
        label2RbRadius = getResources().getDimensionPixelOffset(labelRbRes);
        label2BlRadius = getResources().getDimensionPixelOffset(labelBlRes);
        return this;
    }

    /**
     * 设置文字背景遮罩
     *
     * @param drawable     遮罩的drawable
     * @param maskHeightId 遮罩的高度资源id
     * @return 自身实例 支持链式调用
     */
    public TextImageView setMaskBackground(@DrawableRes int drawable, @DimenRes int maskHeightId) {
        maskDrawable = getResources().getDrawable(drawable);
        maskHeight = getResources().getDimensionPixelOffset(maskHeightId);
        return this;
    }

    /**
     * 设置宽高比和固定高度
     *
     * @param ratio 宽高比
     */
    public void setRatioWithHeight(float ratio, int height) {
        whRatio = ratio;
        fixedHeight = height;
        // Needed because both values are read only in onMeasure.
        requestLayout(); //重新测量
    }

    /**
     * 设置文字颜色
     *
     * @param textColorResId 颜色资源id
     * @return 自身实例 支持链式调用
     */
    public TextImageView setTextColor(@ColorRes int textColorResId) {
        textColor = getResources().getColor(textColorResId);
        textPaint.setColor(textColor);
        return this;
    }

    /**
     * 设置文字字体大小
     *
     * @param textSizeResId 字体大小资源id
     * @return 自身实例 支持链式调用
     */
    public TextImageView setTextSize(@DimenRes int textSizeResId) {
        textSize = getResources().getDimensionPixelSize(textSizeResId);
        textPaint.setTextSize(textSize);
        return this;
    }

    /**
     * 设置宽高比
     *
     * @param whRatio 设置宽高比
     */
    public TextImageView setWhRatio(float whRatio) {
        // Unlike setSize, this does not request a layout, so the ratio applies at the next measure
        // pass.
        this.whRatio = whRatio;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the view has a measured height. Without this check, the mask and
        // label bounds would be cached with zero sizes.
        if (getMeasuredHeight() <= 0) { //合法性判断
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            if (textRect == null) {
                textRect = new Rect();
                textRect.left = getPaddingLeft();
                textRect.bottom = getMeasuredHeight() - getPaddingBottom(); //对齐控件底边
                // The mask rises maskHeight pixels from the inner bottom edge. For example, with a
                // measured height of 300, bottom padding 0 and maskHeight 30, the mask spans 270
                // to 300.
                textRect.top = textRect.bottom - maskHeight; //遮罩的上边位置
                textRect.right = getMeasuredWidth() - getPaddingRight();
                maskDrawable.setBounds(textRect);
            }
            maskDrawable.draw(canvas);
            // The text x position is textMarginLeft from the view's left edge; left padding is not
            // added.
            int textLeft = textMarginLeft;
            //此处有坑, 如果设置了rect的关联view的gravity要注意修改textLeft
            int textBottom = (int) (textRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2);
            float measure = textPaint.measureText(text);
            // An average character width, so the truncation below is an estimate that assumes all
            // characters are equally wide.
            float perCharWidth = measure / text.length();
            String drawString = text;
            // The usable width runs from textMarginLeft to textMarginRight short of the right
            // edge. For example, with right 300 and both margins 30, the limit is 240. Ten
            // characters measuring 300 give 30 per character, so limitLen is 8, then 7 after the
            // decrement, and "abcdefg..." is drawn.
            if (measure > (textRect.right - textLeft - textMarginRight)) {
                int limitLen = (int) ((textRect.right - textLeft - textMarginRight) / perCharWidth);
                // Drops one more character to make room for the ellipsis. The clamp below keeps
                // substring valid when the margins leave no usable width, in which case only "..."
                // is drawn.
                limitLen -= 1;
                if (limitLen < 0) {
                    limitLen = 0;
                }
                drawString = drawString.substring(0, limitLen) + "...";
            }
            canvas.drawText(drawString, textLeft, textBottom, textPaint);
        }
        if (labelShow) {
            if (labelDrawable != null && labelWidth > 0 && labelHeight > 0) {
                if (labelRect == null) {
                    labelRect = new Rect();
                    // The label is anchored to the top-right corner inside the padding. For
                    // example, with width 300, padding 0, marginRight 10 and labelWidth 40, the
                    // label spans 250 to 290.
                    labelRect.right = getMeasuredWidth() - getPaddingRight() - labelMarginRight;
                    labelRect.top = getPaddingTop() + labelMarginTop;
                    labelRect.bottom = labelRect.top + labelHeight;
                    labelRect.left = labelRect.right - labelWidth;
                    labelDrawable.setBounds(labelRect);
                }
                labelDrawable.draw(canvas);
            }
        }
        drawLabel2(canvas);
    }

    private void drawLabel2(Canvas canvas) {
        if (!label2Show) {
            return;
        }
        // A missing drawable or a zero width or height means there is no second label to draw.
        if (label2Drawable == null || label2Width <= 0 || label2Height <= 0) {
            return;
        }
        if (label2Rect == null) {
            label2Rect = new Rect();
            label2Rect.top = getPaddingTop() + label2MarginTop;
            label2Rect.bottom = label2Rect.top + label2Height;
            label2Rect.left = getPaddingLeft() + label2MarginLeft;
            label2Rect.right = label2Rect.left + label2Width;
            label2Drawable.setBounds(label2Rect);
        }
        // With all radii at zero, the drawable is drawn directly inside its bounds.
        if (label2BlRadius == 0 && label2RbRadius == 0 && label2TrRadius == 0 && label2LtRadius == 0) {
            label2Drawable.draw(canvas);
        } else {
            // Rounding works only on BitmapDrawable. Any other drawable type with non-zero radii
            // leaves label2Bitmap null, and nothing is drawn.
            if (label2Bitmap == null && label2Drawable instanceof BitmapDrawable) {
                label2Bitmap = roundBitmap(((BitmapDrawable) label2Drawable).getBitmap());
            }
            if (label2Bitmap != null) {
                // A null source rect draws the whole rounded bitmap, scaled to fill label2Rect.
                canvas.drawBitmap(label2Bitmap, null, label2Rect, textPaint);
            }
        }
    }

    /**
     * Returns a copy of the bitmap with its corners cut to the label2 radii. It first paints an
     * opaque rounded rectangle, then draws the bitmap with SRC_IN, so pixels are kept only where
     * the rectangle was painted.
     */
    private Bitmap roundBitmap(Bitmap bitmap) {
        try {
            Bitmap paintingBoard = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(paintingBoard);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            paint.setAntiAlias(true); //防止锯齿
            // Starts from a fully transparent board, so the corners outside the path stay
            // transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            Path path = new Path();
            //添加圆角矩形
            float[] rad = {label2LtRadius, label2LtRadius, label2TrRadius, label2TrRadius, label2RbRadius, label2RbRadius, label2BlRadius, label2BlRadius};
            // Path.addRoundRect takes the radii as x/y pairs in the order top-left, top-right,
            // bottom-right, bottom-left.
            path.addRoundRect(rectF, rad, Path.Direction.CW);
            //绘制上面的圆角矩形
            canvas.drawPath(path, paint);
            //取两层绘制交集。显示上层
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //绘制图片
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            return paintingBoard;
        } catch (Exception ignore) {
        }
        // If any step throws, the original bitmap is returned unrounded.
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (whRatio > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A positive fixedHeight takes precedence over the spec height.
            if (fixedHeight > 0) {
                height = fixedHeight;
            }
            if (height > 0) { //高度固定 高度用于计算宽度
                // With a height, the width is derived from it: ratio 1.5 and height 200 give a
                // width of 300.
                setMeasuredDimension((int) (whRatio * height), height);
            } else { //宽度固定 宽度用于计算高度
                // With no height, the height is derived from the width: width 300 and ratio 1.5
                // give a height of 200.
                setMeasuredDimension(width, (int) (width / whRatio));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置第二个标签是否显示
     */
    public void setLabel2Show(boolean show) {
        this.label2Show = show;
        invalidate();
    }

    /**
     * 设置标签是否显示
     */
    public void setLabelShow(boolean labelShow) {
        this.labelShow = labelShow;
        invalidate();
    }

    /**
     * 设置宽高比并重新测量
     *
     * @param whRatio 宽高比
     */
    public void setSize(float whRatio) {
        this.whRatio = whRatio;
        requestLayout();
    }

    public void setText(String text) {
        this.text = text;
        // Clearing the three cached rects makes the next draw recompute every overlay from the
        // current size, margins and label settings.
        textRect = null;
        labelRect = null;
        label2Rect = null;
        // The rounded copy is released and rebuilt on the next draw, so radius changes made
        // through setLabel2Radius take effect.
        if (label2Bitmap != null) {
            label2Bitmap.recycle();
            label2Bitmap = null;
        }
        invalidate();
    }
}
