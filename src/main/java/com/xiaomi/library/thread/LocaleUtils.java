/*
 * Returns the default locale's country and language codes, caching each on first call so later
 * changes to the default locale are not seen.
 */
package com.xiaomi.library.thread;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    private static String country;
    private static String language;

    private LocaleUtils() {
    }

    /**
     * 国家区域的名称
     */
    public static String getCountry3() {
        if (country == null) {
            country = TextUtils.isEmpty(Locale.getDefault().getCountry()) ? "" : Locale.getDefault().getCountry();
        }
        return country;
    }

    /**
     * 国家语言的名称
     */
    public static String getLanguage3() {
        if (language == null) {
            // Same caching as getCountry3: the value is computed once per process.
            language = TextUtils.isEmpty(Locale.getDefault().getLanguage()) ? "" : Locale.getDefault().getLanguage();
        }
        return language;
    }
}
