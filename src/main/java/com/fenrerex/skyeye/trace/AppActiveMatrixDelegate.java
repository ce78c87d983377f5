/*
 * Keeps one process-wide value, the class name of the activity resumed most recently, set from the
 * lifecycle callback and read by getVisibleScene from any thread through a volatile field.
 */
package com.fenrerex.skyeye.trace;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Which page the user sees (the last resumed activity), for the trace reports.
 */
public enum AppActiveMatrixDelegate implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    /**
     * Empty until the first activity resumes after init, so reports made earlier carry no page
     * name.
     */
    private volatile String visibleScene = "";

    private boolean initialized;

    /**
     * The flag, checked under the lock, lets repeated calls register the callbacks only once;
     * without init the scene stays empty.
     */
    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    public String getVisibleScene() {
        return visibleScene;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        visibleScene = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
