package com.xiaomi.passport.support.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Xiaomi passport SDK's toast helper (the sign-in service is not rebuilt).
 */
public class ToastHelper {
    public static void show(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
