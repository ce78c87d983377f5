/*
 * Shows short or long toasts from a string resource or plain text through ToastCompat. Overloads
 * without a Context use the static appContext and do nothing while it is unset; overloads with a
 * Context fall back to it when given null. The application context of whichever Context is used is
 * what reaches ToastCompat, never the Activity itself.
 */
package com.lanmera.baseutil.device;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.StringRes;
import android.widget.Toast;

import com.lanmera.baseutil.toast.ToastCompat;

public final class ToastUtils {
    private static Context appContext;

    private ToastUtils() {

    }

    /**
     * An Activity is replaced by its application context before it is stored; other contexts,
     * including null, are stored as given.
     */
    public static void setAppContext(Context context) {
        if (context instanceof Activity) {
            ToastUtils.appContext = context.getApplicationContext();
        } else {
            ToastUtils.appContext = context;
        }
    }

    public static void showToast(int resId) {
        // Reading the field once into a local means the null check and the call below see the same
        // value even if setAppContext runs in between.
        Context appContext = ToastUtils.appContext;
        if (appContext == null) {
            return;
        }

        showToast(appContext, resId);
    }

    public static void showToast(int resId, boolean isLong) {
        Context appContext = ToastUtils.appContext;
        if (appContext == null) {
            return;
        }

        showToast(appContext, resId, isLong);
    }

    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, resId, false);
    }

    public static void showToast(Context context, int resId, boolean isLong) {
        if (context == null) {
            context = appContext;
        }

        if (context == null) {
            return;
        }

        // Converting to the application context here means an Activity passed by a caller is never
        // the one handed to ToastCompat.
        context = context.getApplicationContext();
        ToastCompat.showResText(context, resId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, false);
    }

    public static void showToast(Context context, String text, boolean isLong) {
        if (context == null) {
            context = appContext;
        }

        if (context == null) {
            return;
        }

        context = context.getApplicationContext();
        ToastCompat.showText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        Context appContext = ToastUtils.appContext;
        if (appContext == null) {
            return;
        }

        showToast(appContext, text);
    }

    public static void showToast(String text, boolean isLong) {
        Context appContext = ToastUtils.appContext;
        if (appContext == null) {
            return;
        }

        showToast(appContext, text, isLong);
    }
}
