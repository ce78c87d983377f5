/*
 * Null-safe helpers for turning a Context into an Activity and checking whether that activity is
 * destroyed.
 */
package com.mi.playerlib.util;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Only a context that is itself an Activity is returned; a wrapper around one yields null.
        if (!(context instanceof Activity)) {
            return null;
        }
        return (Activity) context;
    }

    public static boolean isActivityAlive(Activity activity) {
        // False for null as well as for a destroyed activity.
        return activity != null && !activity.isDestroyed();
    }
}
