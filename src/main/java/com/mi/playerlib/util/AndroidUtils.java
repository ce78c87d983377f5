/*
 * Converts between files, paths and Uri values, and reports whether the running platform reaches
 * given API levels.
 */
package com.mi.playerlib.util;

import android.net.Uri;
import android.os.Build;

import java.io.File;

public class AndroidUtils {

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    public static Uri parseUri(String location) {
        Uri uri = Uri.parse(location);
        if (uri.getScheme() == null) {
            throw new IllegalArgumentException("location has no scheme");
        }
        return uri;
    }

    public static Uri filePathToUri(String url) {
        File file = new File(url);
        return fileToUri(file);
    }

    public static File uriToFile(Uri uri) {
        return new File(uri.getPath().replaceFirst("file://", ""));
    }

    public static boolean isApi17OrLater() {
        // Each check compares SDK_INT with the level in its name.
        return android.os.Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isApi18OrLater() {
        return android.os.Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isApi19OrLater() {
        return android.os.Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isApi21OrLater() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isApi23OrLater() {
        return android.os.Build.VERSION.SDK_INT >= 23;
    }
}
