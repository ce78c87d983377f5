package com.xiaomi.children;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.xiaomi.children.app.router.Router;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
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
 * intent, with its extras), {@code -Dclick=btn_confirm,swipe:vp_guide,tv_enter_app} (views to tap, or with
 * {@code swipe:} to drag across from right to left, by id name, the app's or android's, in the showing dialog or the
 * page, one at a time whenever the app stops starting pages), {@code -Dwait=ms} (how long the app runs at each step,
 * default 3000). The pages form a stack, and the services the app starts run, as on a device held sideways. At the
 * end it prints the toasts shown and the requests the content server answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land") // a phone held sideways, as the app is built for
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
        Deque<ActivityController<? extends Activity>> pages = new ArrayDeque<>();
        Activity activity = null;
        for (int hop = 0; hop < 10; ) {
            // Android's part when the top page finishes: its result to the page below that started it for one (the
            // pages below the top are stopped)
            boolean back = false;
            while (!pages.isEmpty() && pages.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = back ? pages.pop() : pages.pop().pause().stop();
                if (!pages.isEmpty() && requestCode(done.getIntent()) >= 0) {
                    shadowOf(pages.peek().get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                done.destroy();
                back = true;
            }
            if (intent != null) {
                hop++;
                Class<? extends Activity> type = activityClass(app, intent);
                if (type == null) {
                    System.out.println("No activity takes " + intent.toUri(Intent.URI_INTENT_SCHEME));
                    break;
                }
                System.out.println("-> " + type.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
                if (!pages.isEmpty() && !back) {
                    pages.peek().pause().stop();
                }
                pages.push(Robolectric.buildActivity(type, intent).setup());
            } else if (back && !pages.isEmpty()) {
                pages.peek().restart().resume();
                System.out.println("<- " + pages.peek().get().getClass().getName());
            } else if (pages.isEmpty() || clicks.isEmpty()) {
                break;
            } else {
                Activity top = pages.peek().get();
                String id = clicks.poll();
                boolean swipe = id.startsWith("swipe:");
                View view = find(top, swipe ? id.substring(6) : id);
                System.out.println("tap #" + id + (view == null ? ": not on the screen" : view.getRootView()
                        == top.getWindow().getDecorView() ? "" : " in " + dialog(top).getClass().getName()));
                if (view == null) {
                    continue;
                }
                touch(view, swipe ? 0.9f : 0.5f, swipe ? 0.1f : 0.5f, swipe ? 8 : 0);
            }
            activity = pages.isEmpty() ? activity : pages.peek().get();
            runFor(wait);
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (activity != null) {
            System.out.println("Screen of " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = dialog(activity);
            if (dialog != null) {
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
        Dialog dialog = dialog(activity);
        View view = id == 0 || dialog == null ? null : dialog.findViewById(id);
        view = view != null && view.isShown() || id == 0 ? view : activity.findViewById(id);
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect()) ? view : null;
    }

    /** The page's showing dialog, if any: a dialog of a page below is not on the screen. */
    private static Dialog dialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context context = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    /**
     * A finger on the part of the view that shows: down at {@code from} of its width, {@code moves} moves over as many
     * frames, up at {@code to} (a tap: both in the middle, no moves), to its window, so whatever lies on top there takes it.
     */
    private static void touch(View view, float from, float to, int moves) throws InterruptedException {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long downTime = SystemClock.uptimeMillis();
        for (int step = 0; step <= moves + 1; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = shown.left + shown.width() * (from + (to - from) * step / (moves + 1));
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            if (moves == 0) {
                runFor(100);
            } else {
                frames(view.getRootView(), step > moves ? 15 : 1);
            }
        }
    }

    /** Android's frames during and after a drag: the clock moves on and the window is drawn (a page settles as it draws). */
    private static void frames(View window, int count) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            runFor(50);
            window.draw(canvas);
        }
    }

    /** The request code the page was started with: -1 unless it was started for a result. */
    private static int requestCode(Intent intent) {
        Object started = ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        return ReflectionHelpers.getField(started, "requestCode");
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
