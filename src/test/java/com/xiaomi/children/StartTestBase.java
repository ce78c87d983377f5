package com.xiaomi.children;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.library.thread.PreferenceUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * One start of the app (App from the manifest) against the content server. The app keeps its
 * set-up once per process (the router, the account observers), so each start is a test class of
 * its own (surefire runs each class in its own JVM).
 */
public abstract class StartTestBase {
    protected static ContentServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // before the Application is made, so App points its hosts at the server
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The consent given and the guide seen before, as on a later start. */
    protected void agreedBefore() {
        PrefsUtil.putBoolean(app, "privacy_has_requested", true);
        PreferenceUtil.putBoolean(app, "sp_guide", true);
    }

    /** Runs the main looper, and lets the background threads answer, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** App.onCreate sets the network up on the background pool (initAsync): waits until it is done. */
    protected static void waitForAppStart() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MainThreadUtils.getIoExecutor();
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** The next page the app starts (from any of its contexts). */
    protected Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
