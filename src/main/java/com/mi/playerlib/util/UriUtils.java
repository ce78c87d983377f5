/*
 * Converts between files, path strings and android.net.Uri values, and reports whether the running
 * device's Android SDK level is at least a given release.
 */
package com.mi.playerlib.util;

import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Convert URI
 */

public class UriUtils {

    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }

    public static Uri parseUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        if (uri.getScheme() == null) {
            throw new IllegalArgumentException("location has no scheme");
        }
        return uri;
    }

    public static Uri fileToUri(String filePath) {
        return Uri.fromFile(new File(filePath));
    }

    public static File uriToFile(Uri uri) {
        String filePath = uri.getPath().replaceFirst("file://", "");
        return new File(filePath);
    }

    /**
     * Each SDK check compares SDK_INT with a VERSION_CODES constant, returning true on that
     * release and any later one.
     */
    public static boolean isSdkAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isSdkAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isSdkAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSdkAtLeastLollipop() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; }

    public static boolean isSdkAtLeastMarshmallow() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; }
}
