package com.xiaomi.children;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

/**
 * The start command (README): runs the app under Robolectric against the local content server and
 * prints the screen it comes to. Not a test (surefire's includes leave it out); run it with
 * {@code mvn -q test -Dtest=RunApp}. Options: {@code -Durl=mitu://mitu.com/...} (a deep link, as the
 * launcher's target_url or the link itself), {@code -Dactivity=.SomeActivity}, {@code -Dwait=ms}
 * (how long the app runs at each step, default 3000).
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

        Intent intent = startIntent(app);
        if (intent == null) {
            System.out.println("No activity to start: the manifest has no launcher (give -Dactivity=.X)");
            return;
        }
        long wait = Long.getLong("wait", 3000L);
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
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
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

    private static Intent startIntent(Application app) {
        String url = System.getProperty("url");
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            String name = activity.startsWith(".") ? app.getPackageName() + activity : activity;
            Intent intent = new Intent().setComponent(new ComponentName(app, name));
            return url == null || url.isEmpty() ? intent : intent.setData(Uri.parse(url));
        }
        if (url != null && !url.isEmpty()) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.getPackageName());
            if (!app.getPackageManager().queryIntentActivities(link, 0).isEmpty()) {
                return link;
            }
            // no page takes the link itself: the launcher opens it as its target_url
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launcher != null) {
                launcher.setData(new Uri.Builder().scheme("mitu").authority("mitu.com")
                        .appendQueryParameter("target_url", url).build());
            }
            return launcher;
        }
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Application app, Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return (Class<? extends Activity>) Class.forName(component.getClassName());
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
