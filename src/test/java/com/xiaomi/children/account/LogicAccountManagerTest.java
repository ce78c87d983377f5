package com.xiaomi.children.account;

import static com.xiaomi.feature.account.AccountTest.businessToken;
import static com.xiaomi.feature.account.AccountTest.serverSignIns;
import static com.xiaomi.feature.account.AccountTest.startLoginHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.LoginActivity;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.proxy.SilentSsoSignProxy;
import com.xiaomi.passport.accountmanager.LocalSignInActivity;
import com.xiaomi.passport.accountmanager.MiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The server sign-in's rule for an expired service token: the server answers 60010, SignIn(2) asks
 * for a new token, and the sign-in is made again with it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicAccountManagerTest extends StartTestBase {

    @Test
    public void aSignInRefusedWith60010IsMadeAgainWithANewServiceToken() throws Exception {
        waitForAppStart();
        List<Integer> signInEvents = new ArrayList<>();
        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(e -> signInEvents.add(e.getStatus()));
        // The account is on the device with a service token that the server takes as expired.
        Activity screen = Robolectric.buildActivity(LocalSignInActivity.class).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        String expired = MiAccountManager.B(app).getServiceToken(app, AppConfig.getApiKey()).get().b;
        server.content().expireServiceToken(expired);

        Account.INSTANCE.login();
        ActivityController<LoginActivity> host = startLoginHost(app);
        waitFor(() -> signInEvents.contains(2));
        assertFalse(Account.INSTANCE.isLogin());
        assertEquals(expired, serverSignIns(server).get(0).param("access_token"));

        // SignIn(2) has the home screen's proxy drop the token and fetch a new one.
        new SilentSsoSignProxy<>(host.get(), AppConfig.getApiKey()).handleExpireServiceToken();
        waitFor(() -> signInEvents.contains(0));
        assertTrue(Account.INSTANCE.isLogin());
        assertEquals(2, serverSignIns(server).size());
        String renewed = serverSignIns(server).get(1).param("access_token");
        assertNotEquals(expired, renewed);
        assertEquals(renewed, Account.INSTANCE.getServiceToken().getToken());
        assertEquals(Account.INSTANCE.getApiToken(), businessToken(server));
    }
}
