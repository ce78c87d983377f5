package com.lanmera.baseutil;

import android.app.Activity;
import android.content.Context;

import com.lanmera.baseutil.device.AppInfo;
import com.lanmera.baseutil.device.DeviceUtils;
import com.lanmera.baseutil.device.ToastUtils;

/**
 * Application context holder utility class.
 * <p>Provides global access to the application context and a debug mode flag.
 * <p>On initialization, passes the context on to the following utility classes:
 * <ul>
 *   <li>{@link ToastUtils}</li>
 *   <li>{@link AppInfo}</li>
 *   <li>{@link DeviceUtils}</li>
 *   <li>{@link DeviceInfo}</li>
 *   <li>{@link CrashInitializer}</li>
 *   <li>{@link ScreenUtils}</li>
 * </ul>
 */
public class AppContext {
    /**
     * Cached context.
     * <p>If an Activity context is passed during initialization, the application context
     * is extracted and stored instead.
     */
    private static Context appContext;

    /**
     * Debug mode flag.
     */
    private static boolean debugEnabled;

    /**
     * Private constructor to prevent instantiation.
     */
    private AppContext() { }

    /**
     * Retrieves the stored context.
     *
     * @return Stored context, or null if {@link #init(Context, boolean)} has not been called
     */
    public static Context getContext() {
        // Null until init runs. After init with an Activity, this is that Activity's application
        // context.
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context get() {
        return appContext;
    }

    /**
     * Initializes the stored context and dependent utilities.
     * <p>Activity contexts are replaced by their application context.
     * <p>Initializes the following utility classes in sequence:
     * <ol>
     *   <li>{@link ToastUtils}</li>
     *   <li>{@link AppInfo}</li>
     *   <li>{@link DeviceUtils}</li>
     *   <li>{@link DeviceInfo}</li>
     *   <li>{@link CrashInitializer}</li>
     *   <li>{@link ScreenUtils}</li>
     * </ol>
     *
     * @param context Any context (Activity or Application).
     *                Activity contexts are converted to the application context.
     * @param isDebug Whether the application is in debug mode.
     */
    public static void init(Context context, boolean isDebug) {
        // An Activity is swapped for its application context so the static field does not keep the
        // Activity alive. A null context fails instanceof and is stored and passed on as null.
        if (context instanceof Activity) {
            // Avoid Activity context for long-lived components
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
        // Only set here, so isDebug() stays false until init runs.
        debugEnabled = isDebug;
        // Initialize dependent utilities
        ToastUtils.setAppContext(appContext);
        AppInfo.setAppContext(appContext);
        DeviceUtils.setAppContext(appContext);
        DeviceInfo.init(appContext);
        CrashInitializer.init(appContext);
        ScreenUtils.init(appContext);
    }

    /**
     * Checks if the application is in debug mode.
     *
     * @return {@code true} if the application is in debug mode, {@code false} otherwise.
     */
    public static boolean isDebug() {
        return debugEnabled;
    }
}
