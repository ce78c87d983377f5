package com.xiaomi.library.thread;

import android.content.Context;

public class RefStore {
    /**
     * Where the app was entered from ("kids_zone" when the kids zone opened it), for this process.
     */
    private static String ref;

    public static String getRef() {
        return ref;
    }

    public static void setRef(String ref) {
        RefStore.ref = ref;
    }

    public static boolean isPad(Context context) {
        return DeviceUtils.isLargeScreen(context);
    }
}
