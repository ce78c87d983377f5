/*
 * Runnable that shows a view and plays a two-phase animation. Phase one, over firstDuration with
 * acceleration, scales X and Y together from startScaleX to midScaleX and fades alpha from
 * startAlpha to endAlpha. Phase two, over secondDuration with deceleration, scales from midScaleX
 * to endScaleX. Both axes use the same three values, so scaling is uniform. The optional listener
 * is attached to the outer sequence.
 */
package com.xiaomi.children.ai.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class ScaleFadeRunnable implements Runnable{

    private View view;

    private float startScaleX;

    private float midScaleX;

    private float endScaleX;

    private float startAlpha;

    private float endAlpha;

    private int firstDuration;

    private int secondDuration;

    private Animator.AnimatorListener listener;

    public ScaleFadeRunnable(View view, float startScaleX, float midScaleX, float endScaleX, float startAlpha, float endAlpha, int firstDuration, int secondDuration, Animator.AnimatorListener listener) {
        this.view = view;
        this.startScaleX = startScaleX;
        this.midScaleX = midScaleX;
        this.endScaleX = endScaleX;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.firstDuration = firstDuration;
        this.secondDuration = secondDuration;
        this.listener = listener;
    }


    @Override
    public void run() {
        // Made visible first because callers may have hidden or collapsed the view before posting.
        view.setVisibility(View.VISIBLE);
        String params = "anim params--" + startScaleX + "=" + midScaleX + "=" + endScaleX + "=" + startAlpha + "=" + endAlpha;
        ObjectAnimator objectAnimatorA = ObjectAnimator.ofFloat(view, "scaleX", startScaleX, midScaleX);
        ObjectAnimator objectAnimatorB = ObjectAnimator.ofFloat(view, "scaleY", startScaleX, midScaleX);
        ObjectAnimator objectAnimatorC = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);
        AnimatorSet set1 = new AnimatorSet();
        // A duration set on an AnimatorSet applies to every child animator in it.
        set1.setDuration(firstDuration);
        set1.setInterpolator(new AccelerateInterpolator());
        set1.playTogether(objectAnimatorA, objectAnimatorB, objectAnimatorC);
        set1.setTarget(view);

        ObjectAnimator fromEffectA = ObjectAnimator.ofFloat(view, "scaleX", midScaleX, endScaleX);
        ObjectAnimator fromEffectB = ObjectAnimator.ofFloat(view, "scaleY", midScaleX, endScaleX);
        AnimatorSet set2 = new AnimatorSet();
        set2.setInterpolator(new DecelerateInterpolator());
        set2.setDuration(secondDuration);
        set2.playTogether(fromEffectA, fromEffectB);
        AnimatorSet animatorSet = new AnimatorSet();
        // Chains the phases: set2 starts when set1 ends. With AiTextView's values that is 200 ms
        // then 700 ms.
        animatorSet.play(set1).before(set2);
        animatorSet.start();
        if (listener != null) {
            // Attached to the outer set, so end and cancel refer to the whole sequence.
            animatorSet.addListener(listener);
        }
    }
}
