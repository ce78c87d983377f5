package com.xiaomi.library.thread;

import android.content.Context;
import android.content.pm.ApplicationInfo;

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

    /**
     * A debuggable build runs against the test environment.
     */
    public static boolean isTestEnvironment(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isPad(Context context) {
        return DeviceUtils.isLargeScreen(context);
    }
}
