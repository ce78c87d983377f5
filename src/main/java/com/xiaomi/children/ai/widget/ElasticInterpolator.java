/*
 * Eases with a decaying sine: output starts at 0 and oscillates around 1; for example, period 0.4
 * gives about 1.001 at t = 1.
 */
package com.xiaomi.children.ai.widget;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private float period;

    public ElasticInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float timeProgress) {
        return (float) (Math.pow(2, -10 * timeProgress) * Math.sin((timeProgress - period / 4) *
                (2 * Math.PI) / period) + 1);
    }
}
