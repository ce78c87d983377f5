/*
 * Describes a header bar: a style code, a dark-text flag, an alpha value and a color string that
 * is parsed only when getColor is called, with DEFAULT_COLOR as the fallback.
 */
package com.lanmera.xwebview;

import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.TextUtils;

public class HeaderStyle {
    public static final int DEFAULT_COLOR = Color.parseColor("#ffffff");
    public int style = 0;
    public boolean darkText = true;
    public int alpha = -1;
    private String colorString;

    public int getColor() {
        // Empty or null text, and text that Color.parseColor rejects with
        // IllegalArgumentException, both yield DEFAULT_COLOR.
        if (TextUtils.isEmpty(colorString))
            return DEFAULT_COLOR;
        int color = DEFAULT_COLOR;
        try {
            color = Color.parseColor(colorString);
        } catch (IllegalArgumentException ignored) {
        }
        return color;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public HeaderStyle(int style, @Nullable String colorString, boolean darkText) {
        this.style = style;
        this.colorString = colorString;
        this.darkText = darkText;
    }

    public HeaderStyle() {
    }
}
