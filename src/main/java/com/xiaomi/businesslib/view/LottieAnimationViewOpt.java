/*
 * Lottie view that ties playback to its own visibility: setting it visible plays the animation and
 * any other value cancels it. Visibility changes of the view and of its window are both logged.
 */
package com.xiaomi.businesslib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.library.thread.Logger2;

public class LottieAnimationViewOpt extends LottieAnimationView {

    private final String tag = "LottieAnimationViewOpt";

    public LottieAnimationViewOpt(Context context) {
        super(context);
    }

    public LottieAnimationViewOpt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationViewOpt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger2.info(tag, "onWindowVisibilityChanged visibility = " + visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Logger2.info(tag, "setVisibility");
        // This runs after the superclass has applied the value, so INVISIBLE and GONE both cancel,
        // and each VISIBLE call plays again.
        if (visibility == VISIBLE) {
            playAnimation();
        } else {
            cancelAnimation();
        }
    }
}
