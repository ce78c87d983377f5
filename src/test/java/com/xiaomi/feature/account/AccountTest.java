/*
 * Runs the app's login flow under Robolectric against a single ContentServer that the whole class
 * shares. The server starts before the Application is created and stops after the last test. The
 * test opens the login prompt and confirms it, builds the host screen the prompt starts, and then
 * builds the sign-in screen the host asks for. It returns that screen's result to the host and
 * waits on the event bus for the sign-in statuses. Afterwards it checks the stored token, the user
 * profile and the server's login call, then logs out and checks that everything has been cleared.
 * The static helpers can be called from other test classes; NetworkLayerTest uses waitForAppStart.
 */
package com.xiaomi.feature.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.children.account.LoginDialogs;
import com.xiaomi.children.guardian.api.ChildInfoApi;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.ServiceToken;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.passport.accountmanager.LocalSignInActivity;
import com.xiaomi.passport.accountmanager.MiAccountManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import contentserver.Call;
import contentserver.ContentServer;

/**
 * Sign-in as the app joins it: the login prompt, Account.login's host screen, the sign-in service
 * stand-in, and LogicAccountManager (started by App) signing in with the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static ContentServer server;

    private Application app;
    /**
     * Statuses are kept in arrival order; the test waits for 3 and then checks the one just before
     * the last.
     */
    private final List<Integer> signInEvents = new ArrayList<>();
    private final List<Integer> signOutEvents = new ArrayList<>();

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
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device id is set before the start-up wait.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        waitForAppStart();
        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(e -> signInEvents.add(e.getStatus()));
        LiveEventBus.get(AccountEvent.SignOut.class).observeForever(e -> signOutEvents.add(e.getStatus()));
    }

    /** App.onCreate sets the network and LogicAccountManager up on the background pool (initAsync). */
    public static void waitForAppStart() throws InterruptedException {
        // The cast requires the IO executor to be a ThreadPoolExecutor, and throws
        // ClassCastException otherwise.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MainThreadUtils.getIoExecutor();
        // Start-up counts as finished when no task is running and none is queued.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds; the SDK, the proxies and the server calls run on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling with a 10 ms sleep give about five seconds; the condition is
        // tested once more afterwards, so a success in the last round still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static List<Call> serverSignIns(ContentServer server) {
        // Only calls to exactly this path count, so the test can check that there was a single
        // server sign-in.
        return server.calls().stream().filter(c -> c.path.equals("/api/user/login")).collect(Collectors.toList());
    }

    /** The token the business requests carry now, as the server sees it. */
    public static String businessToken(ContentServer server) {
        // A real request is made so that the header shows the token in use right now; after logout
        // it is an empty string.
        RetrofitManager.getInstance().createService(ChildInfoApi.class).fetchParentCenterInfo().blockingFirst();
        return server.lastCall("/api/parents/center/home").header("token");
    }

    /** The host screen that Account.login started. */
    public static ActivityController<LoginActivity> startLoginHost(Application app) {
        // getNextStartedActivity takes the intent off the queue, so each started activity is read
        // only once.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup();
    }

    @Test
    public void loginPromptSignsInWithTheServerAndLogoutSignsOut() throws Exception {
        // visible() attaches the activity's window, so the dialog shown from it can be found and
        // clicked.
        Activity page = Robolectric.buildActivity(AppActivity.class).setup().visible().get();
        LoginDialogs.showLoginDialog(page, com.xiaomi.children.R.string.signin_add_black_list, null).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ActivityController<LoginActivity> host = startLoginHost(app);
        ShadowActivity shadowHost = shadowOf(host.get());

        // No account on the device yet: the sign-in screen of the account service opens.
        waitFor(() -> shadowHost.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signInScreen = shadowHost.getNextStartedActivityForResult();
        assertEquals(LocalSignInActivity.class.getName(), signInScreen.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LocalSignInActivity.class, signInScreen.intent).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        // The screen's result code is passed back to the host with no data intent, as if the
        // screen had closed.
        shadowHost.receiveResult(signInScreen.intent, shadowOf(screen).getResultCode(), null);

        // The service token for the app's sid and the profile are kept; LogicAccountManager signs
        // in with the server, which ends the host.
        waitFor(() -> signInEvents.contains(3));
        // Once 3 has arrived, the status before the last must be 0, for example [0, 3].
        assertEquals(0, (int) signInEvents.get(signInEvents.size() - 2));
        assertTrue(host.get().isFinishing());
        assertTrue(Account.INSTANCE.isLogin());
        ServiceToken token = Account.INSTANCE.getServiceToken();
        assertEquals("ott_mitukids", token.getSid());
        UserInfo userInfo = Account.INSTANCE.getUserInfo();
        assertEquals(MiAccountManager.TEST_USER_ID, userInfo.getUserId());
        assertEquals(MiAccountManager.TEST_NICK_NAME, userInfo.getNickName());
        Call signIn = serverSignIns(server).get(0);
        // There is exactly one server sign-in, and it carries the service token and its user id.
        assertEquals(1, serverSignIns(server).size());
        assertEquals(token.getToken(), signIn.param("access_token"));
        assertEquals(token.getCUserId(), signIn.param("openid"));
        assertNotNull(Account.INSTANCE.getApiToken());
        // The stored API token is the one that business requests now send.
        assertEquals(Account.INSTANCE.getApiToken(), businessToken(server));

        Account.INSTANCE.logout();
        // Sign-out is reported with status 0, after which the local account state is empty.
        waitFor(() -> signOutEvents.contains(0));
        assertFalse(Account.INSTANCE.isLogin());
        assertNull(Account.INSTANCE.getUserInfo());
        assertNull(Account.INSTANCE.getServiceToken());
        assertNull(Account.INSTANCE.getApiToken());
        assertNull(MiAccountManager.B(app).D());
        // The server logout is sent asynchronously, so the test waits for it before checking the
        // business token.
        waitFor(() -> server.lastCall("/api/user/logout") != null);
        assertEquals("", businessToken(server));
    }
}
