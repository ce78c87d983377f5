/*
 * SuperButton that shrinks to 90% on press and grows back on release. DOWN starts the press
 * animator only if the button has click listeners and the touch lies inside it. UP or CANCEL ends
 * any running press and plays the release to full size. Coordinates are saved in
 * dispatchTouchEvent for the inside test, and the animators are cancelled on detach.
 */
package com.xiaomi.businesslib.view.animationview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.allen.library.SuperButton;
import com.xiaomi.library.thread.Logger2;

/**
 * 点击动画按钮
 */
public class PressAnimSuperButton extends SuperButton {
    private static final String TAG = PressAnimSuperButton.class.getSimpleName();

    private int rawX;
    private int rawY;
    private AnimatorSet pressAnim;
    private AnimatorSet releaseAnim;
    private static final long DURATION = 100L;

    public PressAnimSuperButton(Context context) {
        this(context, null);
    }

    public PressAnimSuperButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressAnimSuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    private void cancelAnimators() {
        if (pressAnim != null) {
            pressAnim.cancel();
        }
        if (releaseAnim != null) {
            releaseAnim.cancel();
        }
    }

    private boolean isTouchInside() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + getMeasuredWidth();
        int bottom = top + getMeasuredHeight();
        return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
    }

    private void playRelease() {
        // This returns early only when no press was started and both scales are exactly 1.
        // Otherwise a running press snaps to 0.9 and the release plays from 0.9, even if a release
        // was already mid-way.
        if (!pressAnim.isStarted() && getScaleX() == 1f && getScaleY() == 1f) {
            return;
        }
        pressAnim.end();
        releaseAnim.start();
    }

    private void playPress() {
        if (!hasOnClickListeners()) {
            return;
        }
        // The inside test uses the coordinates saved for this DOWN, and a button with no click
        // listener never shrinks.
        if (isTouchInside()) {
            pressAnim.start();
        }
    }

    private void initAnimators() {
        createPressAnim();
        createReleaseAnim();
        Logger2.debug(TAG,"prepare->");
    }

    private void createReleaseAnim() {
        releaseAnim = new AnimatorSet();
        // These animators drive scaleX and scaleY from 0.9 back to 1 together over 100 ms.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.9f, 1f);
        releaseAnim.play(animatorScaleX).with(animatorScaleY);
        releaseAnim.setDuration(100);
    }

    private void createPressAnim() {
        pressAnim = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f);
        pressAnim.play(animatorScaleX).with(animatorScaleY);
        pressAnim.setDuration(100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        rawX = (int) ev.getRawX();
        rawY = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the animators writing scale to a view that has left its
        // window.
        cancelAnimators();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                playRelease();
                break;
            case MotionEvent.ACTION_DOWN:
                playPress();
                break;
        }
        // The superclass still gets every event, so clicks are handled as usual.
        return super.onTouchEvent(event);
    }
}
