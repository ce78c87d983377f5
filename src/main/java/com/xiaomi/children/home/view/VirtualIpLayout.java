/*
 * Lays out a virtual IP card by sizing three known children from the height the parent offers,
 * using three ratios read once from XML attributes in the constructor. onMeasure first lets
 * LinearLayout measure as usual. When the image width ratio is positive, it then re-measures the
 * image, video and text children with exact sizes and takes its own width from the image width.
 */
package com.xiaomi.children.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.children.R;

/**
 * 虚拟ip布局
 */
public class VirtualIpLayout extends LinearLayout {
    /**
     * The image child gets parentHeight / (value + 1) of the height and the row beneath gets the
     * rest, so a larger value gives the lower row a larger share.
     */
    private float imageHeightRatio;
    private float imageWidthRatio;
    private float videoWidthRatio;

    public VirtualIpLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public VirtualIpLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualIpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VirtualIpLayout);
        // Attributes are read by their index in the styleable array. A missing attribute leaves
        // its ratio at 0, and a zero image width ratio turns custom measuring off.
        this.imageHeightRatio = a.getFloat(0, 0f);
        this.imageWidthRatio = a.getFloat(2, 0f);
        this.videoWidthRatio = a.getFloat(1, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: parent height 300, height ratio 2, width ratio 0.5 and video ratio 1.2 give an
        // image of 150x100, a text row of 150x200 and a video of 240x200. The int casts truncate.
        // Children with other ids keep the sizes from super.onMeasure.
        if (imageWidthRatio > 0) {
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int width = (int) (imageWidthRatio * parentHeight);
            int height = (int) (parentHeight / (imageHeightRatio + 1));
            int textHeight = parentHeight - height;
            int videoWidth = (int) (textHeight * videoWidthRatio);
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child.getId() == R.id.img_virtual_ip) {
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                } else if (child.getId() == R.id.video_container) {
                    child.measure(MeasureSpec.makeMeasureSpec(videoWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY));
                } else if (child.getId() == R.id.tv_container) {
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY));
                }
            }
            // The height is the spec size whatever its mode, and the width is the image width even
            // when the video child is wider.
            setMeasuredDimension(width, parentHeight);
        }
    }
}
