package com.xiaomi.library.thread;

import android.content.Context;

public class RefStore {

    public static boolean isPad(Context context) {
        return DeviceUtils.isLargeScreen(context);
    }
}
