package com.fenrerex.pwlog;

import android.content.Context;

import java.io.File;

/**
 * Where PwLog keeps its files: the app's files folder, "pwlog" beneath it.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static String getLogDir(Context context) {
        return new File(context.getFilesDir(), "pwlog").getAbsolutePath();
    }
}
