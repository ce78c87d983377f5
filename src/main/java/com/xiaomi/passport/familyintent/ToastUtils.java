/*
 * Shows short or custom-duration toasts from a string resource or raw text. Every path ends in
 * showToastTextDuration, which builds the toast on the application context rather than the calling
 * one.
 */
package com.xiaomi.passport.familyintent;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class ToastUtils {
    public static void showToastRes(Context context, int resId) {
        showToastResDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastResDuration(Context ctx, int resId, int duration) {
        // The resource is resolved against the application context's resources.
        Resources res = ctx.getApplicationContext().getResources();
        showToastTextDuration(ctx, res.getString(resId), duration);
    }

    public static void showToastText(Context ctx, String text) {
        showToastTextDuration(ctx, text, Toast.LENGTH_SHORT);
    }

    public static void showToastTextDuration(Context ctx, String text, int duration) {
        Toast.makeText(ctx.getApplicationContext(), text, duration).show();
    }
}
