package com.fenrerex.skyeye.util;

import android.content.Context;

import com.fenrerex.skyeye.SkyEyeStorage;

import java.io.File;

/**
 * SkyEye's folders under the app's files folder: "skyeye" for the fps and trace logs,
 * "skyeye_memory" for the memory records, thread dumps and heap dumps. Made when missing.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static File getSkyEyeLogDir(Context context) {
        return makeDir(new File(context.getFilesDir(), SkyEyeStorage.ROOT_DIR_NAME));
    }

    public static File getLogDir(Context context) {
        return makeDir(new File(context.getFilesDir(), SkyEyeStorage.MEMORY_DIR_NAME));
    }

    private static File makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
