/*
 * An outline provider that reports a rounded rectangle of the width, height and radius fixed when
 * it was built. It reads no bounds from the view, so callers must create a new one whenever the
 * size changes.
 */
package com.xiaomi.businesslib.view.roundwidget;

import android.graphics.Outline;
import androidx.annotation.RequiresApi;
import android.view.View;
import android.view.ViewOutlineProvider;

@RequiresApi(api = 21)
public class RoundOutlineProvider extends ViewOutlineProvider {

    private int width;
    private int height;
    private float radius;

    public RoundOutlineProvider(int width, int height, float radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, width, height, radius);
    }
}
