package com.xiaomi.children;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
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
import android.widget.Toast;

import com.xiaomi.children.app.router.Router;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import contentserver.ContentServer;

/**
 * The start command (README): runs the app under Robolectric against the local content server and
 * prints the screen it comes to. Not a test (surefire's includes leave it out); run it with
 * {@code mvn -q test -Dtest=RunApp}: the launcher (SplashActivity) starts, and each page the app
 * starts after it is followed. Options: {@code -Durl=mitu://mitu.com/...} (or a path such as
 * {@code /tv/lean/v?id=1001}: the app's Router opens it, as a link inside the app does),
 * {@code -Dactivity=.SomeActivity}, {@code -Dintent=intent:#Intent;component=...;end} (an outside app's
 * intent, with its extras), {@code -Dclick=btn_confirm,tv_enter_app} (views to tap, by id
 * name, the app's or android's, in the showing dialog or the page, one at a time whenever the app stops starting pages),
 * {@code -Dwait=ms} (how long the app runs at each step, default 3000). The services the app starts run as on
 * a device. At the end it prints the toasts shown and the requests the content server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private static ContentServer server;
    private static final Map<String, Service> services = new HashMap<>();
    private static int starts;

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
                System.out.println("No activity takes " + intent.toUri(Intent.URI_INTENT_SCHEME));
                break;
            }
            System.out.println("-> " + type.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
            activity = Robolectric.buildActivity(type, intent).setup().get();
            runFor(wait);
            intent = shadowOf(app).getNextStartedActivity();
            while (intent == null && !clicks.isEmpty()) {
                String id = clicks.poll();
                View view = find(activity, id);
                System.out.println("tap #" + id + (view == null ? ": not on the screen" : view.getRootView()
                        == activity.getWindow().getDecorView() ? "" : " in " + ShadowDialog.getLatestDialog().getClass().getName()));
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
        for (Toast toast : shadowOf(app).getShownToasts()) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        server.calls().forEach(call -> System.out.println("server: " + call.method + " " + call.host + call.path + " "
                + call.query.entrySet().stream().flatMap(e -> e.getValue().stream().map(v -> e.getKey() + "=" + v))
                .collect(Collectors.joining("&"))));
    }

    /** The launcher, the -Dactivity page, the -Dintent page, or the page the app's Router opens for -Durl. */
    private static Intent startIntent(Application app, long wait) throws Exception {
        String url = System.getProperty("url");
        String activity = System.getProperty("activity");
        String outside = System.getProperty("intent");
        if (outside != null && !outside.isEmpty()) {
            return Intent.parseUri(outside, Intent.URI_INTENT_SCHEME);
        }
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

    /** A shown view by id name (the app's, or android's: button1, android:id/button1): in the showing dialog first, then in the page. */
    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        id = id != 0 ? id : activity.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = id == 0 || dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        view = view != null && view.isShown() || id == 0 ? view : activity.findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /**
     * A finger's tap in the middle of the view: down, then up (views that act when their press ends see it), to
     * the view or, where it takes no clicks, its nearest ancestor that does.
     */
    private static void tap(View view) throws InterruptedException {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        int[] screen = new int[2];
        int[] at = new int[2];
        view.getLocationOnScreen(screen);
        target.getLocationOnScreen(at);
        long downTime = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                    screen[0] + view.getWidth() / 2f, screen[1] + view.getHeight() / 2f, 0);
            event.offsetLocation(-at[0], -at[1]);
            target.dispatchTouchEvent(event);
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

    /** Lets the app run: the main looper's tasks, each followed by the services it started, and the background threads' answers. */
    private static void runFor(long millis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            runServices();
            while (!looper.isIdle()) {
                looper.runOneTask();
                runServices();
            }
            Thread.sleep(50);
        }
    }

    /** Android's part for the services the app starts: each is created on its first start, handed every start, ended when stopped. */
    @SuppressWarnings("unchecked")
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) ReflectionHelpers.loadClass(app.getClassLoader(), name), start).get();
                services.put(name, service);
                service.onCreate();
            }
            service.onStartCommand(start, 0, ++starts);
        }
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            Service service = services.remove(stop.getComponent().getClassName());
            if (service != null) {
                service.onDestroy();
            }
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
