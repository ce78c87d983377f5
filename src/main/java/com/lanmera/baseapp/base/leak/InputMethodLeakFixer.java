package com.lanmera.baseapp.base.leak;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.lanmera.baseutil.DeviceInfo;

import java.lang.reflect.Field;

/**
 * Utility class that clears InputMethodManager and DecorContext references via reflection.
 * <p>Only applied on Huawei/Honor devices.
 */
public class InputMethodLeakFixer {
    /**
     * Android OS decor context class name.
     * <p>Fully qualified class name used for reflection to access internal phone window field.
     */
    private static final String decorContextClass = "com.android.internal.policy.DecorContext";

    /**
     * Target field in DecorContext to clear.
     */
    private static final String phoneWindowField = "mPhoneWindow";

    /**
     * Vendor name constant for Huawei.
     */
    private static final String vendorHuawei = "huawei";

    /**
     * Reflection field reference for InputMethodManager last service view.
     * <p>Cached after the first successful lookup.
     */
    private static Field cachedField;

    /**
     * Clears InputMethodManager-related references.
     * <p>Does nothing unless the device is a Huawei/Honor device.
     * All reflection failures are ignored.
     *
     * @param context Context used to access the input method service, typically an Activity context
     */
    public static void clearInputMethodLeak(Context context) {
        // Returns before any reflection when isHuaweiOrHonor() is false, so other devices are
        // never touched.
        if (!DeviceInfo.isHuaweiOrHonor()) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        final String[] fields = {
                "mLastSrvView",
        };
        for (String field : fields) {
            try {
                // cachedField is resolved from the first name that succeeds. Once set, it is
                // reused for every entry and every later call.
                if (null == cachedField) {
                    cachedField = imm.getClass().getDeclaredField(field);
                }
                if (null == cachedField) {
                    continue;
                }
                cachedField.setAccessible(true);
                // Nulling the field drops the manager's reference to the last served view. Any
                // failure is swallowed, and the loop moves on to the next entry.
                cachedField.set(imm, null);
            } catch (Throwable ignore) {
            }
        }
        // Only an Activity has a window whose decor view context can be inspected. Other contexts
        // stop after the manager step.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                Class decorContext = activity.getWindow().getDecorView().getContext().getClass();
                String contextClassName = decorContext.getName();
                // contains() matches any class name embedding the fully qualified name. The field
                // is then cleared on the decor view's own context instance.
                if (contextClassName.contains(decorContextClass)) {
                    Field mPhoneWindow = decorContext.getDeclaredField(phoneWindowField);
                    if (mPhoneWindow == null) {
                        return;
                    }
                    mPhoneWindow.setAccessible(true);
                    // The decor view context is fetched again here. It is the same object whose
                    // class was checked above.
                    mPhoneWindow.set(activity.getWindow().getDecorView().getContext(), null);
                }
            } catch (Exception ignore) {
            }
        }
    }
}
