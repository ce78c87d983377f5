/*
 * Image view base for click animations. It stores the screen coordinates of each event as it is
 * dispatched, and isTouchInside tests them against the view's on-screen bounds, edges included.
 * Subclasses build their animators in onInit and report through animEndListener.
 */
package com.xiaomi.businesslib.view.animationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 记录触摸位置、供子类实现点击动画的 ImageView
 */
public class BaseAnimImageView extends AppCompatImageView {
    private int rawX;
    private int rawY;

    protected static final long ANIM_DURATION = 150L;

    protected OnAnimEndListener animEndListener;


    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    public BaseAnimImageView(Context context) {
        this(context, null);
    }

    public BaseAnimImageView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, which runs onInit.
        this(context, attrs, 0);
    }

    public BaseAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onInit runs inside this constructor, before a subclass's own field initializers. Any
        // subclass field that has an initializer is assigned again after onInit returns, so fields
        // that onInit fills must have none.
        onInit();
    }

    @CallSuper
    protected void onInit() {
    }

    protected boolean isTouchInside() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + getMeasuredWidth();
        int bottom = top + getMeasuredHeight();
        return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The coordinates are stored before super so that onTouchEvent for this same event sees
        // them.
        rawX = (int) ev.getRawX();
        rawY = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnAnimEndListener(OnAnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }
}
