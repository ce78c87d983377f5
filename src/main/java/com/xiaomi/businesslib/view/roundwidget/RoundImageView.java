/*
 * An ImageView with rounded corners that can also force its height from a width-to-height ratio
 * given in XML. How corners are rounded depends on the API level. On API 21 and later,
 * onSizeChanged installs an outline provider with outline clipping. On API 19-20 it builds a
 * rounded-rect Path, which onDraw clips the canvas to, and the view uses a software layer. The
 * ratio attributes only change the measured height after the normal measurement.
 */
package com.xiaomi.businesslib.view.roundwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.R;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    // 圆角的半径
    private float radius;
    private Path path;
    private RectF rect;

    private float[] radii;

    /**
     * -1 means unset; the height is changed only when both values are set.
     */
    private int ratioWidth = -1;
    private int ratioHeight = -1;

    public RoundImageView(Context context) {
        this(context, null);
    }

    /**
     * Rebuilds the API 19-20 clip path to cover the current width and height. onSizeChanged calls
     * it, so the path follows each new size.
     */
    private void updateClipPath() {
        if (path == null) {
            path = new Path();
        }

        if (rect == null) {
            rect = new RectF();
        }

        // The per-corner array is filled from radius the first time only and reused after that.
        if (radii == null) {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        }

        // reset Path
        path.reset();

        // setRect
        rect.set(0, 0, getWidth(), getHeight());

        //rect 指定的矩形区域。
        //radii 依次为每个角的半径
        //Direction.CW 为顺时针绘制
        path.addRoundRect(rect, radii, Path.Direction.CW);
    }

    /**
     * API 19 and 20 only: these levels clip with a canvas path instead of an outline.
     */
    private boolean isKitKat() {
        return Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21;
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // path stays null until the first size change, so a draw before that is not clipped.
        if (isKitKat() && path != null) {
            // 按照设定的path裁剪画布
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    /**
     * 重测自己的大小，当 设置了 ratio_width 和 ratio_height 时，
     * 强制根据这个比例重设自己的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is recomputed from the measured width in integer arithmetic. Example: ratio
        // 16 by 9 at width 1080 gives 9 * 1080 / 16 = 607, since the fraction is dropped before
        // Float.valueOf. The width is left as measured.
        if (ratioWidth != -1 && ratioHeight != -1) {
            /**
             * 如果外面确定了 宽度
             */
            int width = getMeasuredWidth();
            /**
             * 设置 高度 = width * ( ratioHeight / ratioWidth )
             */
            int heightNew = Float.valueOf(
                    ratioHeight * width / ratioWidth
            ).intValue();
            setMeasuredDimension(width, heightNew);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // API 21 and later clip by outline, API 19-20 rebuild the path, and lower levels get no
        // rounding.
        if (isLollipopOrLater()) {
            setOutlineProvider(new RoundOutlineProvider(w, h, radius));
            setClipToOutline(true);
        } else {
            if (isKitKat()) {
                updateClipPath();
            }
        }
    }

    /**
     * this function is used to set the radius
     */
    public void setRadius(float radius) {
        // Takes effect only at the next size change. On API 19-20 the path keeps the corner radii
        // taken on its first rebuild.
        this.radius = radius;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray _$ = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        radius = _$.getDimensionPixelOffset(R.styleable.RoundImageView_round_radius, 0);
        ratioWidth = _$.getInt(R.styleable.RoundImageView_ratio_width, -1);
        ratioHeight = _$.getInt(R.styleable.RoundImageView_ratio_height, -1);
        _$.recycle();
        // Applied only on the same API 19-20 range that clips in onDraw.
        if (isKitKat()) {
            // 取消硬件加速
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
