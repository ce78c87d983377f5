/*
 * Static helpers create a Toast, swap the Handler inside its private mTN object for a SafeHandler
 * through reflection, then show it. The fields are looked up once in the static block.
 */
package com.lanmera.baseutil.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Shows toasts whose internal handler is wrapped, so exceptions thrown while
 * dispatching the toast's messages are swallowed.
 */
public class ToastCompat {

    private static Field handlerField;

    private static Field tnField;

    static {
        // If lookup fails the fields stay null; hookToast then throws inside its own try, and the
        // toast is shown with its original handler.
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignored) {

        }
    }

    private ToastCompat() {
    }

    private static void hookToast(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {

        }
    }

    public static void showResText(Context context, int res, int duration) {
        showText(context, context.getResources().getText(res), duration);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hookToast(toast);
        toast.show();
    }

    public static class SafeHandler extends Handler {
        private Handler mHandler;

        /**
         * Uses the no-argument Handler constructor, so it binds to the looper of the thread
         * building the toast.
         */
        public SafeHandler(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage runs the message callback or handleMessage, which forwards
                // to the original handler; any exception is discarded.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            mHandler.handleMessage(msg);
        }
    }
}
