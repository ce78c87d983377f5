package com.xiaomi.library.thread;

import java.text.NumberFormat;

public class NumberUtils {


    /**
     * @param numerator   分子
     * @param denominator 分母
     * @param digits      保留几位小数
     * @return 比例
     */
    public static String formatRatio(long numerator, long denominator, int digits) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(digits);
        double d1 = numerator * 1.0f;
        double d2 = denominator * 1.0f;
        // A zero numerator or denominator returns "0" and avoids dividing by zero. Otherwise e.g.
        // (1, 3, 2) gives "0.33" in the default locale's format.
        if (d1 == 0 || d2 == 0) {
            return "0";
        } else {
            return numberFormat.format(d1 / d2);
        }
    }

    /** The number in the text, or 0 when there is none. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
