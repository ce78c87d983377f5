/*
 * Swaps between two drawable resources with a fade-and-shrink transition. A zoom-out set fades the
 * view from alpha 1 to 0 while scaling it to 0.8; its end listener optionally sets the next image
 * and starts a zoom-in set that reverses the change, and zoom-in's end notifies animEndListener.
 * Both sets are built in onInit and must exist before playSwitchAnimation or setAnimDuration runs.
 * A tap released inside the view plays the switch and fires the click listener, and detaching from
 * the window cancels both sets.
 */
package com.xiaomi.businesslib.view.animationview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;

import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.Logger2;

public class ZoomTransImageView extends BaseAnimImageView {
    private AnimatorSet zoomOutAnimator;
    private AnimatorSet zoomInAnimator;

    /**
     * Both ids stay 0 until setImageResources is called.
     */
    private int firstImageRes;
    private int secondImageRes;
    // 是否展示第一个图片
    private boolean showFirstImage;
    // 是否启用切换图片功能
    private boolean switchEnabled = false;

    public ZoomTransImageView(Context context) {
        this(context, null);
    }

    public ZoomTransImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomTransImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Zoom-out is cancelled first because its end handler starts zoom-in, which the next cancel
     * then stops.
     */
    private void cancelAnimators() {
        if (zoomOutAnimator != null) {
            zoomOutAnimator.cancel();
        }
        if (zoomInAnimator != null) {
            zoomInAnimator.cancel();
        }
    }

    private void initZoomInAnimator() {
        // Builds the set only once; later calls keep the existing set and its listener.
        if (zoomInAnimator != null) {
            return;
        }
        ObjectAnimator scaleIn = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1f);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);

        zoomInAnimator = new AnimatorSet();
        zoomInAnimator.play(scaleIn).with(scaleInY).with(alphaIn);
        zoomInAnimator.setDuration(150);
        zoomInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This also runs when the set is cancelled, so an interrupted switch still reports
                // its end.
                if (animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
            }
        });
    }

    private void initZoomOutAnimator() {
        if (zoomOutAnimator != null) {
            return;
        }
        ObjectAnimator scaleOut = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.8f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(this, "scaleY", 1, 0.8f);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);

        zoomOutAnimator = new AnimatorSet();
        zoomOutAnimator.play(scaleOut).with(scaleInY).with(alphaOut);
        zoomOutAnimator.setDuration(150);
        zoomOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 前半程动画结束时，切换到另一个图片，再播放后半程动画
                if (switchEnabled) {
                    // Reads the flag after playSwitchAnimation has flipped it: starting from the
                    // first image, the first tap sets secondImageRes here while the view is fully
                    // transparent.
                    setImageResource(showFirstImage ? firstImageRes : secondImageRes);
                }
                zoomInAnimator.start();
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        initZoomOutAnimator();
        initZoomInAnimator();
    }

    public void setImageResources(@DrawableRes int firstRes, @DrawableRes int secondRes) {
        this.firstImageRes = firstRes;
        this.secondImageRes = secondRes;
        setImageResource(firstRes);
        showFirstImage = true;
    }

    public void playSwitchAnimation() {
        // The same cancel order as cancelAnimators applies, leaving both sets stopped before
        // zoom-out restarts below.
        if (zoomOutAnimator.isRunning() || zoomInAnimator.isRunning()) {
            // 终止正在进行的动画
            zoomOutAnimator.cancel();
            zoomInAnimator.cancel();
        }
        // 切换到另外一个图片
        if (switchEnabled) {
            // With switching off, the flag stays put and the same image shrinks, fades and comes
            // back.
            showFirstImage = !showFirstImage;
        }
        zoomOutAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true claims the gesture so this view gets the matching UP or CANCEL; the
            // superclass never sees the DOWN.
            case MotionEvent.ACTION_DOWN: {
                Logger2.log("view", "down");
                return true;
            }
            case MotionEvent.ACTION_UP: {
                Logger2.log("view", "up");
                if (ClickThrottle.isFastClick()) {
                    // When ClickThrottle.isFastClick() reports true, the animation and click are
                    // skipped and the superclass handles the UP.
                    return super.onTouchEvent(event);
                }
                if (isTouchInside()) {
                    // 触摸区域内
                    playSwitchAnimation();
                    // Runs the click listener directly, right after the switch animation starts.
                    this.callOnClick();
                    Logger2.log("view", "区域内");
                } else {
                    Logger2.log("view", "外");
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                Logger2.log("view", "cancel");
                break;
            }
        }
        // After UP, CANCEL or any other action, the superclass also handles the event.
        return super.onTouchEvent(event);
    }

    public void setAnimDuration(long dur){
        if(dur<=0) return;
        // The total is split evenly between the two halves: 300 ms gives 150 ms each, while 1 ms
        // gives 0 through integer division.
        long res = dur/2;
        zoomInAnimator.setDuration(res);
        zoomOutAnimator.setDuration(res);
    }

    public void setSwitchEnable(boolean enable) {
        this.switchEnabled = enable;
    }

}
