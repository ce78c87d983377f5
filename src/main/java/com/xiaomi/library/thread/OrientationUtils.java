package com.xiaomi.library.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen window handling: content under a transparent status bar, a hidden navigation bar,
 * and dialogs shown without bringing the system bars back (not focusable while they are shown,
 * then given the full-screen flags).
 */
public final class OrientationUtils {
    private static final int STATUS_BAR_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private static final int NAVIGATION_BAR_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private OrientationUtils() {
    }

    /** Lays the activity out under a transparent status bar. */
    public static void initStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        refreshStatusBar(window);
    }

    /** Applies the status bar flags again (the system drops them, e.g. when focus comes back). */
    public static void refreshStatusBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | STATUS_BAR_FLAGS);
    }

    public static void hideNavigationBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | NAVIGATION_BAR_FLAGS);
    }

    /** Before Dialog.show(): the dialog's window may not take focus, so the bars stay hidden. */
    public static void prepareBeforeShow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /** After Dialog.show(): the dialog's window gets the full-screen flags of the activity. */
    public static void applyFullScreen(Window window) {
        window.getDecorView().setSystemUiVisibility(STATUS_BAR_FLAGS | NAVIGATION_BAR_FLAGS | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Last: the dialog's window takes focus again. */
    public static void finishAfterShow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /** Full screen for the player's landscape mode: the activity's window hides the status bar. */
    public static void setFullScreen(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Leaves the player's full screen: the status bar shows again. */
    public static void clearFullScreen(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
