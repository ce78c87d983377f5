/*
 * Reports the free bytes on the shared external storage and on the data partition, and tells
 * whether a path lies under the external storage root by comparing its prefix.
 */
package com.calrovo.common.filetransfer.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Free space where a download is written.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * A null path counts as not external; the context is not read.
     */
    public static boolean isOnExternalStorage(Context context, String path) {
        return path != null && path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static long getExternalAvailableSpace() {
        return new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBytes();
    }

    public static long getInternalAvailableSpace() {
        return new StatFs(Environment.getDataDirectory().getAbsolutePath()).getAvailableBytes();
    }
}
