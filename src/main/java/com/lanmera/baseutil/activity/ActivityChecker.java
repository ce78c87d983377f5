package com.lanmera.baseutil.activity;

import android.app.Activity;

/**
 * Whether an activity can still be used for UI work.
 */
public final class ActivityChecker {

    private ActivityChecker() {
    }

    /**
     * True for an activity that is neither finishing nor destroyed; false for null.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
