package com.xiaomi.feature.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.app.debug.DebugSettings;
import com.xiaomi.children.account.LogicAccountManager;
import com.xiaomi.children.account.LoginDialogs;
import com.xiaomi.children.app.App;
import com.xiaomi.children.guardian.api.ChildInfoApi;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.ServiceToken;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.feature.account.proxy.SilentSsoSignProxy;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.mitupush.PushManager;
import com.xiaomi.netmanager.http.AliasRegistry;
import com.xiaomi.netmanager.http.AliasRequestHandler;
import com.xiaomi.netmanager.http.ResponseBodyWrapper;
import com.xiaomi.netmanager.http.ResponseConfig;
import com.xiaomi.passport.accountmanager.LocalSignInActivity;
import com.xiaomi.passport.accountmanager.MiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import contentserver.Call;
import contentserver.ContentServer;
import okhttp3.Interceptor;

/**
 * Sign-in as the app joins it: the login prompt, Account.login's host screen, the sign-in service
 * stand-in, and LogicAccountManager's server sign-in against the content server. MiSsoSign registers
 * its account-change receiver once a process, on the Application of the test that first uses it, so
 * sign-out is checked in the first test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    /** App starts LogicAccountManager once a process; it and the event bus outlive a test. */
    private static boolean serverSignInStarted;

    private Application app;
    private ContentServer server;
    private final List<Integer> signInEvents = new ArrayList<>();
    private final List<Integer> signOutEvents = new ArrayList<>();
    private final Observer<AccountEvent.SignIn> signInObserver = e -> signInEvents.add(e.getStatus());
    private final Observer<AccountEvent.SignOut> signOutObserver = e -> signOutEvents.add(e.getStatus());

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        DebugSettings.INSTANCE.init(app);
        AppConfig.setApplication(app);
        AppContext.init(app, false);
        Logger2.init(app, false);
        AppConfig.setApiKey("ott_mitukids");
        // App.initNetwork and initAsync's LogicAccountManager.initialize
        AliasRegistry.init(app, UrlConfig.host("https://api.example/"), UrlConfig.host("https://orders.example/"),
                UrlConfig.host("https://assets.example/"));
        List<Interceptor> interceptors = new ArrayList<>(2);
        interceptors.add(new ResponseBodyWrapper(new ResponseConfig(200, "code")));
        interceptors.add(new AliasRequestHandler());
        RetrofitManager.getInstance().init(UrlConfig.host("https://api.example/"), AppConfig.isDebugMode(), interceptors);
        // App.onCreate's first step (app = this), which the sign-in's inventory report reads
        Field appField = App.class.getDeclaredField("app");
        appField.setAccessible(true);
        appField.set(null, app);
        if (!serverSignInStarted) {
            LogicAccountManager.getInstance().initialize();
            serverSignInStarted = true;
        }
        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(signInObserver);
        LiveEventBus.get(AccountEvent.SignOut.class).observeForever(signOutObserver);
    }

    @After
    public void tearDown() throws Exception {
        LiveEventBus.get(AccountEvent.SignIn.class).removeObserver(signInObserver);
        LiveEventBus.get(AccountEvent.SignOut.class).removeObserver(signOutObserver);
        server.stop();
        // the sign-in registered push, which PushManager does once a process: the next tests' process is new
        Field registered = PushManager.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(null, false);
    }

    /** Runs the main looper until the condition holds; the SDK, the proxies and the server calls run on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private List<Call> serverSignIns() {
        return server.calls().stream().filter(c -> c.path.equals("/api/user/login")).collect(Collectors.toList());
    }

    /** The token the business requests carry now, as the server sees it. */
    private String businessToken() {
        RetrofitManager.getInstance().createService(ChildInfoApi.class).fetchParentCenterInfo().blockingFirst();
        return server.lastCall("/api/parents/center/home").header("token");
    }

    private ActivityController<LoginActivity> startLoginHost() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup();
    }

    @Test
    public void loginPromptSignsInWithTheServerAndLogoutSignsOut() throws Exception {
        Activity page = Robolectric.buildActivity(AppActivity.class).setup().visible().get();
        LoginDialogs.showLoginDialog(page, com.xiaomi.children.R.string.signin_add_black_list, null).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ActivityController<LoginActivity> host = startLoginHost();
        ShadowActivity shadowHost = shadowOf(host.get());

        // No account on the device yet: the sign-in screen of the account service opens.
        waitFor(() -> shadowHost.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signInScreen = shadowHost.getNextStartedActivityForResult();
        assertEquals(LocalSignInActivity.class.getName(), signInScreen.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LocalSignInActivity.class, signInScreen.intent).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        shadowHost.receiveResult(signInScreen.intent, shadowOf(screen).getResultCode(), null);

        // The service token for the app's sid and the profile are kept; LogicAccountManager signs
        // in with the server, which ends the host.
        waitFor(() -> signInEvents.contains(3));
        assertEquals(0, (int) signInEvents.get(signInEvents.size() - 2));
        assertTrue(host.get().isFinishing());
        assertTrue(Account.INSTANCE.isLogin());
        ServiceToken token = Account.INSTANCE.getServiceToken();
        assertEquals("ott_mitukids", token.getSid());
        UserInfo userInfo = Account.INSTANCE.getUserInfo();
        assertEquals(MiAccountManager.TEST_USER_ID, userInfo.getUserId());
        assertEquals(MiAccountManager.TEST_NICK_NAME, userInfo.getNickName());
        Call signIn = serverSignIns().get(0);
        assertEquals(1, serverSignIns().size());
        assertEquals(token.getToken(), signIn.param("access_token"));
        assertEquals(token.getCUserId(), signIn.param("openid"));
        assertNotNull(Account.INSTANCE.getApiToken());
        assertEquals(Account.INSTANCE.getApiToken(), businessToken());

        Account.INSTANCE.logout();
        waitFor(() -> signOutEvents.contains(0));
        assertFalse(Account.INSTANCE.isLogin());
        assertNull(Account.INSTANCE.getUserInfo());
        assertNull(Account.INSTANCE.getServiceToken());
        assertNull(Account.INSTANCE.getApiToken());
        assertNull(MiAccountManager.B(app).D());
        waitFor(() -> server.lastCall("/api/user/logout") != null);
        assertEquals("", businessToken());
    }

    @Test
    public void serverSignInIsRetriedWithANewServiceTokenAfter60010() throws Exception {
        // The account is on the device with a service token that the server takes as expired.
        Activity screen = Robolectric.buildActivity(LocalSignInActivity.class).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        String expired = MiAccountManager.B(app).getServiceToken(app, "ott_mitukids").get().b;
        server.content().expireServiceToken(expired);

        Account.INSTANCE.login();
        ActivityController<LoginActivity> host = startLoginHost();
        waitFor(() -> signInEvents.contains(2));
        assertFalse(Account.INSTANCE.isLogin());
        assertEquals(expired, serverSignIns().get(0).param("access_token"));

        // SignIn(2) asks the home screen's proxy for a new service token, as HomeActivity does.
        new SilentSsoSignProxy<>(host.get(), AppConfig.getApiKey()).handleExpireServiceToken();
        waitFor(() -> signInEvents.contains(0));
        assertTrue(Account.INSTANCE.isLogin());
        assertEquals(2, serverSignIns().size());
        String renewed = serverSignIns().get(1).param("access_token");
        assertNotEquals(expired, renewed);
        assertEquals(renewed, Account.INSTANCE.getServiceToken().getToken());
        assertEquals(Account.INSTANCE.getApiToken(), businessToken());
    }
}
