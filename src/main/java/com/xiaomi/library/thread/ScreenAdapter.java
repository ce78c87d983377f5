/*
 * Rescales display density so dp layouts fit a 360-dp base. adaptActivityDensity sets density to a
 * reference screen side in pixels divided by 360 on both the application's and the activity's
 * DisplayMetrics, adaptDensity puts the system values back, and isDensityChanged compares the
 * activity with the system. dpToPx first maps values from a 375-wide design onto that base.
 * cachedSize is static state shared by every call.
 */
package com.xiaomi.library.thread;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.device.DeviceScreenHelper;

public class ScreenAdapter {
    public static final String TAG = "ScreenUtilCompat";

    public static final int DESIGN_WIDTH = 375;
    public static final int BASE_WIDTH = 360;

    /**
     * Zero means not yet measured; the first call of adaptActivityDensity sets it, and nothing
     * resets it.
     */
    private static int cachedSize;

    public static boolean isAdaptEnabled() {
        return true;
    }

    public static int dpToPxRounded(float dpValue) {
        return ScreenUtils.dpToPx(dpValue * BASE_WIDTH / DESIGN_WIDTH);

    }


    /**
     * Example: a 375 design width becomes 360, and 10 becomes 9.6, before the dp-to-pixel
     * conversion.
     */
    public static int dpToPx(float dpValue) {
        return ScreenUtils.dpToPx(dpValue * BASE_WIDTH / DESIGN_WIDTH);
    }

    /**
     * Undoes adaptActivityDensity by restoring the system density, scaledDensity and densityDpi on
     * both metric objects; the system scaledDensity carries the user's font scale.
     */
    public static void adaptDensity(Application app, Activity activity) {
        if (null == app || !DeviceScreenHelper.isSupported(activity)) {
            return;
        }
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics appDisplayMetrics = app.getResources().getDisplayMetrics();
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = systemDisplayMetrics.density;
        activityDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        activityDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;

        appDisplayMetrics.density = systemDisplayMetrics.density;
        appDisplayMetrics.scaledDensity =  systemDisplayMetrics.scaledDensity;
        appDisplayMetrics.densityDpi =  systemDisplayMetrics.densityDpi;
    }

    public static void adaptActivityDensity(Application app, final Activity activity) {
        if (null == app || !DeviceScreenHelper.isSupported(activity)) {
            return;
        }

        if (!isAdaptEnabled()) {
            return;
        }
        DisplayMetrics appDisplayMetrics = app.getResources().getDisplayMetrics();

        float targetDensity = 0.0f;
        PackageManager pm = activity.getPackageManager();
        try {
            int realOrientation = activity.getResources().getConfiguration().orientation;
            ActivityInfo activityInfo = pm.getActivityInfo(activity.getIntent().getComponent(), PackageManager
                    .GET_META_DATA);
            int screenOrientation = activityInfo.screenOrientation;
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                // follow the current orientation when the activity takes it from the one behind
                screenOrientation = realOrientation;
            }

            // Width is the reference when the declared orientation is portrait; any other declared
            // value, including unspecified, uses height.
            int size = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? appDisplayMetrics.widthPixels
                    : appDisplayMetrics.heightPixels;

            if (cachedSize == 0) {
                cachedSize = size;
            }

            // When declared and current orientation differ, the measured side may belong to the
            // other axis, so the first measurement is used instead.
            if (screenOrientation != realOrientation) {
                // use the cached size when the declared orientation differs from the current one
                size = cachedSize;
            }


            // Example: portrait at 1080 pixels wide gives 1080 / 360 = 3.0, so densityDpi below
            // becomes 480.
            targetDensity = size * 1.0f / BASE_WIDTH * 1.0f;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            int size = appDisplayMetrics.heightPixels;
            if (cachedSize == 0) {
                cachedSize = size;
            }

            // Uses cachedSize unless getOrientation returns SCREEN_ORIENTATION_UNSPECIFIED, in
            // which case the current height is used.
            targetDensity = (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED != getOrientation(activity) ? cachedSize : size)
                    * 1.0f / BASE_WIDTH * 1.0f;

        } catch (Throwable e) {
            // apply the fallback density before rethrowing unexpected errors
            int size = appDisplayMetrics.heightPixels;
            if (cachedSize == 0) {
                cachedSize = size;
            }

            float fallbackDensity = (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED != getOrientation(activity) ? cachedSize : size)
                    * 1.0f / BASE_WIDTH * 1.0f;
            int fallbackDensityDpi = (int) (160 * fallbackDensity);
            float fallbackScaledDensity = fallbackDensity * (appDisplayMetrics.scaledDensity / appDisplayMetrics.density);
            appDisplayMetrics.density = fallbackDensity;
            appDisplayMetrics.densityDpi = fallbackDensityDpi;
            appDisplayMetrics.scaledDensity = fallbackScaledDensity;

            final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
            activityDisplayMetrics.density = fallbackDensity;
            activityDisplayMetrics.densityDpi = fallbackDensityDpi;
            activityDisplayMetrics.scaledDensity = fallbackScaledDensity;
            throw e;
        }

        // Truncates toward zero: a density of 2.9 gives 464.
        int targetDensityDpi = (int) (160 * targetDensity);
        // The ratio keeps the user's font scaling and must be read before density is overwritten:
        // 3.0 and 3.45 give 1.15, so a new density of 2.0 yields 2.3.
        float scale = appDisplayMetrics.scaledDensity / appDisplayMetrics.density;

        final float targetScaledDensity = targetDensity * scale;
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        appDisplayMetrics.scaledDensity = targetScaledDensity;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
    }


    /**
     * False when the helper reports the device unsupported; otherwise true whenever the activity
     * density differs from the system one, as after adaptActivityDensity picks a different value.
     */
    public static boolean isDensityChanged(Activity activity) {
        if (!DeviceScreenHelper.isSupported(activity)) {
            return false;
        }
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        return activityDisplayMetrics.density != systemDisplayMetrics.density;
    }


    private static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
