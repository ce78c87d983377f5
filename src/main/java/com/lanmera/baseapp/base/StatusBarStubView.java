/*
 * A View whose measured height is always the status bar height read from ScreenUtils at
 * construction, and whose width is whatever the parent's width spec gives.
 */
package com.lanmera.baseapp.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanmera.baseutil.ScreenUtils;

public class StatusBarStubView extends View {

    /**
     * Public and read at each measure; a new value takes effect only after requestLayout.
     */
    public int statusBarHeight = 0;

    public StatusBarStubView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so layout_height has no effect on this view.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), statusBarHeight);
    }

    public StatusBarStubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
    }


    public StatusBarStubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusBarStubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
    }

}
