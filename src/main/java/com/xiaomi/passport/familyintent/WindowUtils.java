/*
 * Static helpers for screen size, dp conversion, phone-length checks and status-bar styling, plus
 * public static fields used as process-wide UI state. The fields are plain statics, so every
 * screen reads the last value any screen wrote. setTranslucentStatusBar replaces the whole system
 * UI visibility value, so call it before setStatusBarDarkMode, or the light-status-bar bit set
 * there is lost.
 */
package com.xiaomi.passport.familyintent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xiaomi.passport.ui.license.LoginAgreementAndPrivacy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowUtils {
    public static final int LIGHT_STATUS_BAR_FLAG = 8192;
    public static boolean isAgreementChecked = false;
    public static boolean isPrivacyEnabled = true;

    /**
     * Defaults to 10 until some caller changes it; agreementPage stays null until assigned.
     */
    public static int dialogMaxLines = 10;

    public static LoginAgreementAndPrivacy agreementPage;

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results: 10dp at density 2.75 is
        // 27.5, and adding 0.5 gives 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point p = new Point();
        // getRealSize includes the system bars, while getScreenWidth uses getSize, which can
        // exclude them.
        d.getRealSize(p);
        return p.y;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns -1 when no window manager is available; isNarrowScreen then gets a negative
        // ratio and returns false.
        if (wm == null) {
            return -1;
        }
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    public static boolean isNarrowScreen(Context context) {
        // True when width divided by height is at least 0.5: 1080 by 1920 gives 0.5625, which is
        // true, and 1080 by 2340 gives about 0.46, which is false.
        float screenRatio = (float) getScreenWidth(context) / (float) getScreenHeight(context);
        return screenRatio >= 0.5f;
    }

    public static boolean isChinesePhoneNumberTooShort(String phoneNumCountryCode, String phoneNum) {
        // Only the +86 code is checked: a 10-digit number with +86 returns true, and any other
        // code returns false. A null country code throws.
        return phoneNumCountryCode.equals("+86") && phoneNum.length() < 11;
    }

    public static void setStatusBarDarkMode(boolean isDarkMode, Activity activity) {
        boolean found = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getter = systemProperties.getDeclaredMethod("get", String.class);
                getter.setAccessible(true);
                // Reads a system property through the hidden SystemProperties class; any failure
                // is printed and leaves found false.
                String uiVersion = (String) getter.invoke(systemProperties, "ro.miui.ui.version.name");
                if ("V6".equals(uiVersion) || "V7".equals(uiVersion) || "V8".equals(uiVersion) || "V9".equals(uiVersion)) {
                    found = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // MIUI V6-V9 switch the status bar text color through a window extra flag
        if (found) {
            Class<?> cls = activity.getWindow().getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = cls.getMethod("setExtraFlags", int.class, int.class);
                // Sends the dark-mode flag as the value when dark and 0 when not, with the flag
                // itself as the second argument.
                extraFlagField.invoke(activity.getWindow(), isDarkMode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // The light-status-bar flag only takes effect when the window draws the system bar
            // backgrounds, so that flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int oldFlags = decorView.getSystemUiVisibility();
            int newFlags = oldFlags;
            // True sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark status-bar icons; the OR
            // and AND-NOT keep all other visibility bits.
            if (isDarkMode) {
                newFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                newFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(newFlags);
        }
    }

    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays content out under the status bar and, being a full assignment, clears every
            // other visibility flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static boolean isDarkModeSet = false;

    public static boolean isLandscape;
    public static boolean isTabletLayout;
    public static boolean isCompactLayout;
    public static boolean isKeyboardShown;
    public static boolean isLoadingShown;
    public static boolean isErrorShown;
    public static boolean isRetryEnabled;
    public static boolean isSnsEnabled;
    public static boolean isCaptchaShown;
    public static boolean isVerificationShown;
    public static boolean isAutoFillEnabled;
}
