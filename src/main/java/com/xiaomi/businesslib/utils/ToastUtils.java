/*
 * Shows toasts through ToastCompat, always with an application context, taken either from the
 * context passed in or from the one init stored. The overloads without a context do nothing until
 * init has run. The overloads that take a context fall back to the stored one when given null.
 * Omitting isShort shows a long toast.
 */
package com.xiaomi.businesslib.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.lanmera.baseutil.toast.ToastCompat;

/**
 * Toast 相关功能类
 */
public class ToastUtils {

    private static Context appContext;

    private ToastUtils() {}

    /**
     * An Activity is replaced by its application context so the static field does not hold the
     * Activity; any other context is stored as given.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
    }


    public static void showToast(String content){
        // Before init, the call is silently dropped.
        if (appContext == null){
            return;
        }
        showToast(appContext, content);
    }

    public static void showToast(String content, boolean isShort){
        if (appContext == null){
            return;
        }
        showToast(appContext, content, isShort);
    }
    public static void showToast(@StringRes int sourceId){
        if (appContext == null){
            return;
        }
        showToast(appContext, sourceId);
    }
    public static void showToast(@StringRes int sourceId, boolean isShort){
        if (appContext == null){
            return;
        }
        showToast(appContext, sourceId, isShort);
    }

    public static void showToast(Context context, @StringRes int sourceId) {
        showToast(context, sourceId, false);
    }
    public static void showToast(Context context, int sourceId, boolean isShort) {
        // A null context uses the stored one; if init never ran, the toast is dropped.
        if (context == null) {
            context = appContext;
        }
        if (context == null) {
            return;
        }
        ToastCompat.showResText(context.getApplicationContext(), sourceId, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String content) {
        showToast(context, content, false);
    }

    public static void showToast(Context context, String content, boolean isShort) {
        if (context == null) {
            context = appContext;
        }
        if (context == null) {
            return;
        }
        ToastCompat.showText(context.getApplicationContext(), content, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }
}
