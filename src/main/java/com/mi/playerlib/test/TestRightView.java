/*
 * Black panel 391 dp wide and as tall as its parent, pinned to the right of the activity's decor
 * view. The constructor attaches the right_in animation, which plays when the panel first draws.
 * playExitAnimation sets the right_out animation, and when that animation ends the panel removes
 * itself from the decor view.
 */
package com.mi.playerlib.test;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mi.playerlib.R;
import com.lanmera.baseutil.ScreenUtils;

public class TestRightView extends FrameLayout {
    private Context context;
    public TestRightView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Returns nothing, so callers hold no reference for calling playExitAnimation.
     */
    public static void show(Activity context) {
        FrameLayout layout = new TestRightView(context);
        layout.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        ViewGroup root = (ViewGroup) context.getWindow().getDecorView();
        // FrameLayout params are needed to carry the gravity used on the next line.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(391.0F),  ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        root.addView(layout, layoutParams);
    }

    public TestRightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestRightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        playEnterAnimation();
    }

    public void playExitAnimation() {

        // Replaces any animation set on the view with right_out.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_out);
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Casts the stored context to Activity, so the panel must have been built with an
                // Activity, as show() does; another context type would throw when the animation
                // ends.
                ViewGroup root = (ViewGroup) ((Activity)context).getWindow().getDecorView();
                root.removeView(TestRightView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected void playEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
