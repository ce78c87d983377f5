package com.lanmera.baseapp.base.leak;

import android.app.Application;

import com.lanmera.baseutil.AppContext;

/**
 * Runs once per process, from the first activity created: gives the base utilities the
 * application context when the application has not done so itself.
 */
public final class ApplicationInitializer {
    private static boolean initialized;

    private ApplicationInitializer() {
    }

    public static synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (AppContext.get() == null) {
            AppContext.init(application, false);
        }
    }
}
