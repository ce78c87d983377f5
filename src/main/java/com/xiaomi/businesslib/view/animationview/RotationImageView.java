/*
 * Plays a two-stage pop on the image. A 100 ms tween rotates it from 0 to 22 degrees while scaling
 * it from 0 to 0.8. When that tween ends, three spring animations carry rotation from 10 back to 0
 * and scale from 0.8 to 1 with a bouncy overshoot. Every animator is built once in the constructor
 * and reused by each startAnimation call, and cancelAll stops both stages.
 */
package com.xiaomi.businesslib.view.animationview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.xiaomi.businesslib.view.imageView.NetImageView;

/**
 * 旋转ImageView
 */
public class RotationImageView extends NetImageView {

    public RotationImageView(Context context) {
        this(context, null);
    }

    public RotationImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private AnimatorSet animatorSet;
    private static final long DURATION_MS = 100L;

    private SpringAnimation rotationSpring;
    private SpringAnimation scaleXSpring;
    private SpringAnimation scaleYSpring;

    private void init() {
        initAnimators();
        initSpringAnimations();
    }

    private void initSpringAnimations(){
        SpringForce rotationSpringForce = new SpringForce();
        // A damping ratio of 0.2 is well under 1, so rotation overshoots 0 and swings several
        // times before settling; stiffness 1000 makes it settle faster than the scale springs at
        // 370.
        rotationSpringForce.setDampingRatio(0.2f);
        rotationSpringForce.setStiffness(1000f);
        rotationSpringForce.setFinalPosition(0);

        rotationSpring = new SpringAnimation(this, DynamicAnimation.ROTATION);
        rotationSpring.setMinimumVisibleChange(0.1f);
        // The spring starts from 10 rather than from the tween's final 22, so rotation jumps back
        // to 10 when the spring stage begins.
        rotationSpring.setStartValue(10);
        rotationSpring.setSpring(rotationSpringForce);

        SpringForce scaleXSpringForce = new SpringForce();
        scaleXSpringForce.setDampingRatio(0.2f);
        scaleXSpringForce.setStiffness(370f);
        scaleXSpringForce.setFinalPosition(1);

        scaleXSpring = new SpringAnimation(this, DynamicAnimation.SCALE_X);
        scaleXSpring.setMinimumVisibleChange(0.1f);
        scaleXSpring.setStartValue(0.8f);
        scaleXSpring.setSpring(scaleXSpringForce);

        scaleYSpring = new SpringAnimation(this, DynamicAnimation.SCALE_Y);
        scaleYSpring.setMinimumVisibleChange(0.1f);
        scaleYSpring.setStartValue(0.8f);
        // Y scale reuses the X spring force, so both axes share damping, stiffness and final
        // position 1, and editing that force changes both.
        scaleYSpring.setSpring(scaleXSpringForce);
    }

    private void initAnimators(){
        animatorSet = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", 0, 22);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0, 0.8f);

        animatorSet.play(rotation).with(scaleX).with(scaleY);
        animatorSet.setDuration(DURATION_MS);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Cancelling a running set also reaches onAnimationEnd, so cancelAll's cancel of the
            // set starts the springs here as well.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 前段动画结束后启动弹簧回弹动画
                rotationSpring.start();
                scaleXSpring.start();
                scaleYSpring.start();
            }
        });
    }

    public void cancelAll(){
        animatorSet.cancel();
        // The springs are cancelled after the set so that any springs started by the set's end
        // callback are stopped again.
        rotationSpring.cancel();
        scaleXSpring.cancel();
        scaleYSpring.cancel();
    }

    public void startAnimation(){
        animatorSet.start();
        AnimationManager.getInstance().perform();
    }
}
