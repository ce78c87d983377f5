/*
 * Black panel 391 dp wide and as tall as its parent. show() adds the panel to the activity's decor
 * view, and the constructor attaches the left_in animation so that it plays when the panel is
 * first drawn. Nothing in this class removes the panel.
 */
package com.mi.playerlib.test;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mi.playerlib.R;
import com.lanmera.baseutil.ScreenUtils;

public class TestLeftView extends FrameLayout {
    /**
     * Kept for loading the animation resource.
     */
    private Context context;
    public TestLeftView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Each call adds a new panel on top of the window; the returned view is the only handle for
     * later removal.
     */
    public static TestLeftView show(Activity context) {
        TestLeftView layout = new TestLeftView(context);
        layout.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        ViewGroup root = (ViewGroup) context.getWindow().getDecorView();
        // No gravity is set, so the panel sits at the container's default top-start position.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.dpToPx(391.0F),  ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(layout, layoutParams);
        return layout;
    }

    public TestLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestLeftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs in every constructor path, so the entrance animation is set even before the view is
        // attached; setAnimation defers the start until the view is drawn.
        playEnterAnimation();
    }

    protected void playEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_in);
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
