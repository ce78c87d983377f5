/*
 * Static helpers that convert between sp, dp and px and read screen, status bar, navigation bar
 * and cutout sizes. Most methods take an optional Context and fall back to the one stored by
 * init(), returning INVALID (or false) when neither exists, so init() must run before the
 * no-argument overloads are useful. Navigation bar detection combines a framework bool resource, a
 * system property read by reflection, a Settings.Global flag consulted when DeviceInfo.isXiaomi()
 * is true, and a comparison of the real display size with the laid-out window. getVisibleHeight
 * and isNavigationBarShown branch on these in the same order.
 */
package com.lanmera.baseutil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lanmera.xlog.XLog;

import java.lang.reflect.Method;

public class ScreenUtils {
    private ScreenUtils(){
    }

    /**
     * Sentinel returned by the converters and size getters when no Context is available;
     * getDeviceDensity returns it as -1.0f when reading the density throws.
     */
    public final static int INVALID = -1;
    /**
     * Set only by init(); used by every no-argument overload and as the fallback when a null
     * Context is passed.
     */
    private static Context appContext;
    private static final String NAV_BAR_FORCE_KEY = "force_fsg_nav_bar";


    /**
     * An Activity is replaced by its application context so the static field does not keep the
     * Activity alive; any other Context, null included, is stored as given.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
    }

    public static int spToPx(float spValue) {
        return spToPx(appContext, spValue);
    }

    /**
     * Scales by scaledDensity and rounds by adding 0.5 before the int cast: 14.3sp at
     * scaledDensity 2.0 gives 28.6 + 0.5 = 29.1, so 29px. The cast truncates toward zero, so this
     * rounds half-up only for non-negative results.
     */
    public static int spToPx(Context context, float spValue) {
        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return INVALID;
        }

        float factor = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * factor + 0.5f);
    }

    public static int pxToSp(float pxValue) {
        return pxToSp(appContext, pxValue);
    }

    /**
     * Inverse of spToPx with the same rounding: 29px at scaledDensity 2.0 gives 14.5 + 0.5 = 15sp,
     * so a round trip can drift by one unit.
     */
    public static int pxToSp(Context context, float pxValue) {

        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return INVALID;
        }


        float factor = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / factor + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        return dpToPx(appContext, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return INVALID;
        }

        // falls back to the unconverted value if the density can't be read
        int value = (int) dpValue;
        // Only this converter catches a failure while reading the density; the result is then the
        // dp value truncated toward zero, so 2.7 becomes 2.
        try {
            float factor = context.getResources().getDisplayMetrics().density;
            value = (int) (dpValue * factor + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int pxToDp(float pxValue) {
        return pxToDp(appContext, pxValue);
    }

    /**
     * Divides by density, not scaledDensity, and rounds the same way: 100px at density 3.0 gives
     * 33.33 + 0.5, so 33dp.
     */
    public static int pxToDp(Context context, float pxValue) {

        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return INVALID;
        }

        float factor = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / factor + 0.5f);
    }

    /**
     * Has no appContext fallback: a null Context throws inside the try, is logged, and yields
     * -1.0f, like any other failure.
     */
    public static float getDeviceDensity(Context context) {
        float density = INVALID;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            XLog.infoWithTag("ScreenUtils", "getDeviceDensity exception %s" + e.getMessage());
        }
        return density;
    }

    public static boolean hasNavigationBar() {
        return hasNavigationBar(appContext);
    }

    /**
     * Starts from the framework bool config_showNavigationBar, then lets the system property
     * qemu.hw.mainkeys override it: "1" forces false, "0" forces true, and any other value or an
     * exception keeps the resource result.
     */
    public static boolean hasNavigationBar(Context context) {

        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return false;
        }

        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource is not defined, so the result stays false
        // unless the property overrides it.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection; get
            // is static, so the receiver passed to invoke is ignored.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public static int getScreenHeight() {
        return getScreenHeight(appContext);
    }

    /**
     * Uses the real size of the default display, which includes areas taken by system bars;
     * DisplayMetrics.heightPixels is read only when no WindowManager is returned.
     */
    public static int getScreenHeight(Context context) {
        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return INVALID;
        }

        int screenHeight = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            screenHeight = point.y;
        } else {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        return getScreenWidth(appContext);
    }

    /**
     * Same approach as getScreenHeight, taking the x value of the real display size.
     */
    public static int getScreenWidth(Context context) {
        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return INVALID;
        }


        int screenWidth = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            screenWidth = point.x;
        } else {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /**
     * Starts from real screen height minus status bar height, e.g. 2340 - 80 = 2260, and adds the
     * navigation bar height in two cases: when DeviceInfo.isXiaomi() is true and isForceFsgNavBar
     * is set, or on other devices when hasNavBarInLayout returns false.
     */
    public static int getVisibleHeight(Activity activity) {
        if (hasNavigationBar(activity)) {
            if (DeviceInfo.isXiaomi()) {
                if (isForceFsgNavBar(activity)) {
                    return getScreenHeight(activity) - getStatusBarHeight(activity) + getNavigationBarHeight(activity);
                }
                return getScreenHeight(activity) - getStatusBarHeight(activity);
            } else {
                if (hasNavBarInLayout(activity)) {
                    return getScreenHeight(activity) - getStatusBarHeight(activity);
                } else {
                    return getScreenHeight(activity) - getStatusBarHeight(activity) + getNavigationBarHeight(activity);
                }
            }
        } else {
            return getScreenHeight(activity) - getStatusBarHeight(activity);
        }
    }

    public static int[] getScreenSize() {
        return getScreenSize(appContext);
    }

    /**
     * Reads Display.getMetrics rather than the real size, so system decoration areas may be left
     * out; the result is {width, height}. There is no null fallback, so the no-argument overload
     * needs init() first.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
        return size;
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(appContext);
    }

    public static int getStatusBarHeight(Context context) {
        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return INVALID;
        }

        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(identifier);
    }


    public static int getNavigationBarHeight() {
        return getNavigationBarHeight(appContext);
    }

    /**
     * Returns the framework dimension navigation_bar_height, or 0 when it is not defined; it comes
     * from resources, so it is reported whether or not the bar is showing.
     */
    public static int getNavigationBarHeight(Context context) {

        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return INVALID;
        }

        int applyHeight = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0) {
            applyHeight = resources.getDimensionPixelSize(resourceId);
        }

        return applyHeight;
    }

    /**
     * Every true result here is a case in which getVisibleHeight does not add the navigation bar
     * height.
     */
    public static boolean isNavigationBarShown(Activity activity) {
        if (hasNavigationBar(activity)) {
            if (DeviceInfo.isXiaomi()) {
                if (isForceFsgNavBar(activity)) {
                    return false;
                }
                return true;
            } else {
                return hasNavBarInLayout(activity);
            }
        } else {
            return false;
        }
    }

    /**
     * Compares the real display size with the space the window actually got, so it gives
     * meaningful results only after the decor view is attached and laid out; before layout the
     * content width is 0 and the landscape check returns true.
     */
    public static boolean hasNavBarInLayout(@NonNull Activity activity) {
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        View decorView = activity.getWindow().getDecorView();

        final int oritentation = activity.getResources().getConfiguration().orientation;
        // Landscape compares widths: a real width of 2340 with a content view 2210 wide gives
        // true.
        if (Configuration.ORIENTATION_LANDSCAPE == oritentation) {
            View contentView = decorView.findViewById(android.R.id.content);
            return point.x != contentView.getWidth();
        } else {
            // Any other orientation compares heights: a visible frame bottom of 2210 on a
            // 2340-pixel display gives true, a bottom of 2340 gives false.
            Rect outRect = new Rect();
            decorView.getWindowVisibleDisplayFrame(outRect);
            return outRect.bottom != point.y;
        }
    }

    public static boolean isForceFsgNavBar() {
        return isForceFsgNavBar(appContext);
    }

    /**
     * A missing setting reads as the default 0, so it gives false; any nonzero value gives true.
     */
    public static boolean isForceFsgNavBar(Context context) {
        if (null == context) {
            context = appContext;
        }

        if (null == context) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(), NAV_BAR_FORCE_KEY, 0) != 0;
    }

    /**
     * Width of the display cutout on the left side (a landscape screen's notch), 0 without one.
     */
    public static int getNotchWidth(Activity activity) {
        // DisplayCutout exists only from API 28, so earlier versions report 0.
        if (android.os.Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        // getRootWindowInsets is null until the decor view is attached to a window, so earlier
        // calls also return 0.
        android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null || insets.getDisplayCutout() == null) {
            return 0;
        }
        return insets.getDisplayCutout().getSafeInsetLeft();
    }
}
