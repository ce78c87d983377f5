package com.xiaomi.library.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text with coloured parts.
 */
public final class SpanUtils {
    private SpanUtils() {
    }

    /**
     * Shows text in the view with the first occurrence of highlight drawn in color; text without
     * it is shown plain.
     */
    public static void setHighlightText(TextView view, String text, String highlight, int color) {
        SpannableString spannable = new SpannableString(text);
        int start = TextUtils.isEmpty(highlight) ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }
}
