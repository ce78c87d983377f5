/*
 * String helpers for URL parsing, size formatting, emptiness checks, file extensions and query
 * splitting. isEmptyOrNullText treats the word "null" as empty, and getFileExtension, isHttpUrl
 * and parseQuery build on it, so such input gets their empty result. toUrl and isUrl both parse
 * with java.net.URL and log text that fails to parse.
 */
package com.lanmera.baseutil;

import android.annotation.SuppressLint;

import com.lanmera.xlog.XLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {
    private final static String TAG = "u";

    private StringUtils() {
    }

    public static URL toUrl(String text) {
        try {
            return new URL(text);
        } catch (MalformedURLException e) {
            XLog.info(text + " is not a url");
            return null;
        }
    }

    /**
     * Picks the unit by powers of 1024 and prints one decimal in the default locale: 1536 gives
     * "1.5K", 1048576 gives "1.0M"; zero or negative sizes give "0M".
     */
    @SuppressLint("DefaultLocale")
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        if (size < 1024) {
            return String.format("%.1fB", (double) size);
        } else if (size < 1048576) {
            return String.format("%.1fK", (double) size / 1024);
        } else if (size < 1073741824) {
            return String.format("%.1fM", (double) size / 1048576);
        } else {
            return String.format("%.1fG", (double) size / 1073741824);
        }
    }

    /**
     * Returns the text untrimmed if it has any non-whitespace character; null or blank text
     * becomes the string "null".
     */
    public static String nonBlankOrNull(String text) {
        return text != null && text.trim().length() != 0 ? text : "null";
    }


    /**
     * Takes everything after the last dot: "a.tar.gz" gives "gz"; "name." and names without a dot
     * give "".
     */
    public static String getFileExtension(String fileName) {
        if (!isEmptyOrNullText(fileName)) {
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex >= 0) {
                return fileName.substring(dotIndex + 1);
            }
        }

        return "";
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Case-insensitive and ignores surrounding whitespace, so " NULL " counts as empty, while
     * blank text such as "  " does not.
     */
    public static boolean isEmptyOrNullText(String text) {
        return text == null || text.length() == 0 || "null".equals(text.trim().toLowerCase());
    }

    public static boolean isUrl(String text) {
        try {
            new URL(text);
            return true;
        } catch (MalformedURLException e) {
            XLog.info(text + " is not a url");
            return false;
        }
    }

    public static boolean isHttpUrl(String url) {
        if (isEmptyOrNullText(url)) {
            return false;
        }

        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static Map<String, String> parseQuery(String query) {
        return parseQuery(query, "&");
    }

    /**
     * The separator is a regular expression, as String.split expects. Pairs split at the first
     * '=': "a=1&b=&k=x=y&=c&d" maps a to "1", b to "", k to "x=y", and skips "=c" and "d"; a
     * repeated key keeps its last value.
     */
    public static Map<String, String> parseQuery(String query, String separator) {
        if (isEmptyOrNullText(query)) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>(3);
        String[] elements = query.split(separator);

        if (null != elements && elements.length > 0) {
            for (String s : elements) {
                String value = "";
                int i = s.indexOf("=");
                if (i > 0) {
                    String key = s.substring(0, i);
                    if (i < s.length() - 1) {
                        value = s.substring(i + 1);
                    }
                    map.put(key, value);
                }
            }
        }

        return map;
    }
}
