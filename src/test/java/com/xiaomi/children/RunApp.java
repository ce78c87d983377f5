package com.xiaomi.children;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.xiaomi.children.app.router.Router;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import contentserver.ContentServer;

/**
 * The start command (README): runs the app under Robolectric against the local content server and
 * prints the screen it comes to. Not a test (surefire's includes leave it out); run it with
 * {@code mvn -q test -Dtest=RunApp}: the launcher (SplashActivity) starts, and each page the app
 * starts after it is followed. Options: {@code -Durl=mitu://mitu.com/...} (or a path such as
 * {@code /tv/lean/v?id=1001}: the app's Router opens it, as a link inside the app does),
 * {@code -Dactivity=.SomeActivity}, {@code -Dclick=btn_confirm,tv_enter_app} (views to tap, by id
 * name, the app's or android's, in the showing dialog or the page, one at a time whenever the app stops starting pages),
 * {@code -Dwait=ms} (how long the app runs at each step, default 3000).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // before the Application is made, so App points its hosts at the server
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        System.out.println("Application: " + app.getClass().getName() + ", content server on port " + server.port());

        long wait = Long.getLong("wait", 3000L);
        Deque<String> clicks = new ArrayDeque<>(Arrays.asList(System.getProperty("click", "").split(",")));
        clicks.remove("");
        Intent intent = startIntent(app, wait);
        Activity activity = null;
        for (int hop = 0; hop < 10 && intent != null; hop++) {
            Class<? extends Activity> type = activityClass(app, intent);
            if (type == null) {
                System.out.println("No activity takes " + intent);
                break;
            }
            System.out.println("-> " + type.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
            activity = Robolectric.buildActivity(type, intent).setup().get();
            runFor(wait);
            intent = shadowOf(app).getNextStartedActivity();
            while (intent == null && !clicks.isEmpty()) {
                String id = clicks.poll();
                View view = find(activity, id);
                System.out.println("tap #" + id + (view == null ? ": not on the screen" : ""));
                if (view != null) {
                    tap(view);
                    runFor(wait);
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
        }
        if (activity != null) {
            System.out.println("Screen of " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    /** The launcher, the -Dactivity page, or the page the app's Router opens for -Durl. */
    private static Intent startIntent(Application app, long wait) throws InterruptedException {
        String url = System.getProperty("url");
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            String name = activity.startsWith(".") ? app.getPackageName() + activity : activity;
            return new Intent().setComponent(new ComponentName(app, name));
        }
        if (url != null && !url.isEmpty()) {
            Router.getInstance().newBuilder(url).go();
            runFor(wait);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                System.out.println("The router opens nothing for " + url);
            }
            return intent;
        }
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** A view by id name (the app's, or android's: button1, android:id/button1): in the showing dialog first, then in the page. */
    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        id = id != 0 ? id : activity.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = id == 0 || dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view != null || id == 0 ? view : activity.findViewById(id);
    }

    /** A finger's tap in the middle of the view: down, then up (views that act when their press ends see it). */
    private static void tap(View view) throws InterruptedException {
        int[] screen = new int[2];
        view.getLocationOnScreen(screen);
        long downTime = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                    screen[0] + view.getWidth() / 2f, screen[1] + view.getHeight() / 2f, 0);
            event.offsetLocation(-screen[0], -screen[1]);
            view.dispatchTouchEvent(event);
            event.recycle();
            runFor(100);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Application app, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println(component.getClassName() + " is not in the build");
            return null;
        }
    }

    /** Lets the app run: the main looper's tasks and the background threads' answers. */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof WebView) {
            line.append(" <").append(((WebView) view).getUrl()).append('>');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
