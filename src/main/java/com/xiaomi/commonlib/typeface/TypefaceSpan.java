package com.xiaomi.commonlib.typeface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A span that changes the {@link Typeface} on the text.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    /**
     * Uses the specified typeface for the text.
     *
     * @param typeface Typeface to use for {@link MetricAffectingSpan#updateDrawState(TextPaint)} and
     *                 {@link MetricAffectingSpan#updateMeasureState(TextPaint)}
     */
    public TypefaceSpan(Typeface typeface) {
        if (typeface == null) {
            throw new IllegalArgumentException("typeface is null");
        }
        this.typeface = typeface;
    }

    /**
     * Fakes any style the previous typeface had that the new one lacks. For example, previous
     * BOLD|ITALIC (3) with a new ITALIC typeface (2) gives fake = 3 & ~2 = 1, so only fake bold is
     * turned on.
     */
    private void applyTypeface(Paint paint) {
        int previousStyle = 0;

        Typeface previousTypeface = paint.getTypeface();
        if (previousTypeface != null) {
            previousStyle = previousTypeface.getStyle();
        }
        int fake = previousStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A skew of -0.25 slants the text right as a synthetic italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    /**
     * Drawing and measuring apply the same change, so the measured width matches the drawn text.
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }
}
