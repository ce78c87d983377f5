/*
 * Image view that shrinks to 80% on press and, when released inside its bounds, bounces back with
 * springs and notifies animEndListener. Two flags coordinate this: pressed is set when the 50 ms
 * shrink ends and released on UP. handleRelease acts only once both are set, whichever comes last.
 * A release outside the bounds, or a CANCEL, plays a plain 50 ms tween back to full size. Nothing
 * animates without a click listener.
 */
package com.xiaomi.businesslib.view.animationview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.xiaomi.library.thread.Logger2;

/**
 * 以scale的形式实现点击效果，松手时使用SpringAnimation实现弹簧效果。
 */
public class PressZoomImageView extends BaseAnimImageView {

    private AnimatorSet pressAnim;
    private AnimatorSet releaseAnim;
    // 松手后的弹簧动画
    private SpringAnimation scaleXSpring;
    private SpringAnimation scaleYSpring;
    // 按压动画是否结束
    private boolean pressed = false;
    // 松手
    private boolean released = false;
    // 是否已回调动画结束监听
    private boolean clickDispatched = false;


    public PressZoomImageView(Context context) {
        this(context, null);
    }

    public PressZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void cancelAnimators() {
        if (releaseAnim != null) {
            releaseAnim.cancel();
        }
        if (scaleXSpring != null) {
            scaleXSpring.cancel();
        }
        if (scaleYSpring != null) {
            scaleYSpring.cancel();
        }
    }

    private void handleRelease() {
        if (!hasOnClickListeners()) {
            return;
        }
        // This is reached from UP and from the end of the shrink. E.g. an UP 20 ms into the shrink
        // only sets released, and the shrink's end then plays the release. The inside test uses
        // the latest event dispatched, the UP.
        if (pressed && released) {
            if (isTouchInside()) {
                playClickAnim();
            } else {
                playReleaseAnim();
            }
        }
    }

    private void playReleaseAnim() {
        // The listener removes itself when it fires, so each call adds exactly one and they do not
        // pile up across presses.
        releaseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pressed = false;
                released = false;
                animation.removeListener(this);
            }
        });
        releaseAnim.start();
    }

    private void playClickAnim() {
        scaleXSpring.start();
        scaleYSpring.start();
        // The callback is posted 50 ms after the springs start. It runs only if none has been
        // dispatched since the last shrink ended, and clickDispatched is set only if a listener
        // exists when it runs.
        if (!clickDispatched) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animEndListener != null) {
                        animEndListener.onAnimEnd();
                        clickDispatched = true;
                    }
                }
            }, 50);
        }
    }

    private void handlePress() {
        if (!hasOnClickListeners()) {
            return;
        }
        // Presses during the X spring or the release tween are ignored, so a bounce is not cut
        // short; otherwise both flags are cleared before shrinking again.
        if (!scaleXSpring.isRunning() && !releaseAnim.isRunning()) {
            pressed = false;
            released = false;
            pressAnim.start();
            AnimationManager.getInstance().onPressed();
        }
    }

    private void createReleaseAnim() {
        releaseAnim = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1f);
        releaseAnim.play(animatorScaleX).with(animatorScaleY);
        releaseAnim.setDuration(50);

        // One force drives both springs toward scale 1 from 0.8, where the press leaves the view.
        // The low damping ratio of 0.2 makes them overshoot and oscillate before settling.
        SpringForce springForce = new SpringForce()
                .setDampingRatio(0.2f)
                .setStiffness(1000f)
                .setFinalPosition(1);
        scaleXSpring = new SpringAnimation(this, DynamicAnimation.SCALE_X)
                .setMinimumVisibleChange(0.00390625f)
                .setStartValue(0.8f)
                .setSpring(springForce);
        scaleYSpring = new SpringAnimation(this, DynamicAnimation.SCALE_Y)
                .setMinimumVisibleChange(0.00390625f)
                .setStartValue(0.8f)
                .setSpring(springForce);
        // Only the X spring has an end listener, and it unregisters itself after its first call.
        scaleXSpring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                pressed = false;
                released = false;
                scaleXSpring.removeEndListener(this);
            }
        });
    }

    private void createPressAnim() {
        pressAnim = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.8f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.8f);
        pressAnim.play(animatorScaleX).with(animatorScaleY);
        pressAnim.setDuration(50);
        // The end of the shrink marks the press complete and re-arms the click callback, then
        // checks whether the finger is already up.
        pressAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pressed = true;
                clickDispatched = false;
                handleRelease();
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        // This runs from the base constructor, so these animator fields must stay without
        // initializers or they would be reset to null afterwards.
        createPressAnim();
        createReleaseAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Logger2.debug("view","up");
                released = true;
                handleRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL scales back with the plain tween and no click callback.
                Logger2.debug("view","cancel");
                // end() runs the press listener at once, which sets pressed. Because released is
                // still false, handleRelease does nothing there, and the tween below starts
                // instead.
                if (pressAnim.isRunning()) {
                    pressAnim.end();
                }
                if (pressed && !released) {
                    released = true;
                    playReleaseAnim();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                Logger2.debug("view","down");
                handlePress();
                break;
        }
        return super.onTouchEvent(event);
    }
}
