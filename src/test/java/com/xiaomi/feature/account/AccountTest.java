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

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.children.account.LoginDialogs;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.ServiceToken;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.passport.accountmanager.LocalSignInActivity;
import com.xiaomi.passport.accountmanager.MiAccountManager;

import org.junit.Before;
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
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        Logger2.init(app, false);
        AppConfig.setApiKey("ott_mitukids");
        Account.INSTANCE.init();
    }

    /** Runs the main looper until the condition holds; the SDK and the proxies work on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void loginSignsTheTestAccountInAndLogoutSignsItOut() throws Exception {
        List<Integer> userInfoEvents = new ArrayList<>();
        List<Integer> signInEvents = new ArrayList<>();
        List<Integer> signOutEvents = new ArrayList<>();
        LiveEventBus.get(AccountEvent.UserInfo.class).observeForever(e -> userInfoEvents.add(e.getStatus()));
        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(e -> signInEvents.add(e.getStatus()));
        LiveEventBus.get(AccountEvent.SignOut.class).observeForever(e -> signOutEvents.add(e.getStatus()));

        // The login prompt that the app's pages show; its confirm button starts the sign-in.
        Activity page = Robolectric.buildActivity(AppActivity.class).setup().visible().get();
        LoginDialogs.showLoginDialog(page, com.xiaomi.children.R.string.signin_add_black_list, null).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LoginActivity> host = Robolectric.buildActivity(LoginActivity.class, started).setup();
        ShadowActivity shadowHost = shadowOf(host.get());

        // No account on the device yet: the sign-in screen of the account service opens.
        waitFor(() -> shadowHost.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signInScreen = shadowHost.getNextStartedActivityForResult();
        assertEquals(LocalSignInActivity.class.getName(), signInScreen.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LocalSignInActivity.class, signInScreen.intent).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        assertTrue(screen.isFinishing());
        shadowHost.receiveResult(signInScreen.intent, shadowOf(screen).getResultCode(), null);

        // The service token for the app's sid and the profile are kept, then UserInfo(0) asks the
        // server sign-in.
        waitFor(() -> userInfoEvents.contains(0));
        ServiceToken token = Account.INSTANCE.getServiceToken();
        assertNotNull(token);
        assertEquals("ott_mitukids", token.getSid());
        assertEquals(MiAccountManager.TEST_USER_ID, token.getUserId());
        UserInfo userInfo = Account.INSTANCE.getUserInfo();
        assertEquals(MiAccountManager.TEST_USER_ID, userInfo.getUserId());
        assertEquals(MiAccountManager.TEST_NICK_NAME, userInfo.getNickName());

        // The server sign-in (LogicAccountManager, not in the build yet) marks the account signed
        // in and posts SignIn(0), which ends the host with SignIn(3).
        Account.INSTANCE.onLogicSignIn();
        LiveEventBus.get(AccountEvent.SignIn.class).postOrderly(new AccountEvent.SignIn(0));
        waitFor(() -> signInEvents.contains(3));
        assertTrue(host.get().isFinishing());
        assertTrue(Account.INSTANCE.isLogin());

        Account.INSTANCE.logout();
        waitFor(() -> signOutEvents.contains(0));
        assertFalse(Account.INSTANCE.isLogin());
        assertNull(Account.INSTANCE.getUserInfo());
        assertNull(Account.INSTANCE.getServiceToken());
        assertNull(MiAccountManager.B(app).D());
    }
}
