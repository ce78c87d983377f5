/*
 * Text view with two delayed ways to appear. showAfterDelay makes it visible after the delay.
 * showWithScale posts a ScaleFadeRunnable that grows it from 0 past 1.08 to 1 while fading in.
 * isAnimating refuses a new show while one is pending or running. cancelAndHide also runs on
 * detach: it removes pending posts, calls clearAnimation, restores scale and hides the view.
 */
package com.xiaomi.children.ai.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/***
 * 支持进入动画
 */
public class AiTextView extends AppCompatTextView {

    /**
     * Set by either show method. Cleared by revealRunnable, by the animator listener on end or
     * cancel, or by cancelAndHide.
     */
    private boolean isAnimating = false;

    /**
     * Built on the first showWithScale and reused afterwards.
     */
    private Runnable showAnimation;

    public AiTextView(Context context) {
        this(context, null);
    }

    public AiTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private Runnable revealRunnable = new Runnable() {

        @Override
        public void run() {
            setVisibility(View.VISIBLE);
            isAnimating = false;
        }

    };

    public void cancelAndHide() {
        if (isAnimating) {
            removeCallbacks(showAnimation);
            removeCallbacks(revealRunnable);
            clearAnimation();
            // Scale goes back to 1 because showWithScale set it to 0 before the delay.
            setScaleX(1);
            setScaleY(1);
        }
        isAnimating = false;
        setVisibility(View.GONE);
    }

    /**
     * 显示 或者排队显示
     */
    public void showAfterDelay(long delay) {
        if (isAnimating) return;
        isAnimating = true;
        // Hidden first, so the view appears only when revealRunnable runs.
        setVisibility(View.GONE);
        postDelayed(revealRunnable, delay);
    }

    /**
     * 有缩放模式的弹出
     */
    public void showWithScale(int aniTime) {
        if (isAnimating) return;
        isAnimating = true;
        // Zero scale keeps it collapsed until the runnable grows it.
        setScaleX(0);
        setScaleY(0);
        if (null == showAnimation) {
            // Scale 0 to 1.08 to 1 and alpha 0 to 1, over 200 ms then 700 ms: 900 ms after the
            // start delay.
            showAnimation = new ScaleFadeRunnable(
                    this,
                    0f, 1.08f, 1f,
                    0f, 1f,
                    200, 700,
                    new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
        // aniTime is the delay before the animation starts, not its length.
        postDelayed(showAnimation, aniTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending posts, so nothing runs against a detached view.
        cancelAndHide();
    }
}
