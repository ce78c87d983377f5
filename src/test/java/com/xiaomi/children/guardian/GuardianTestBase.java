package com.xiaomi.children.guardian;

import static com.xiaomi.feature.account.AccountTest.startLoginHost;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.feature.account.Account;
import com.xiaomi.passport.accountmanager.LocalSignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import contentserver.Content;

/** A later start of the app with the test account signed in, and the parent center opened by its route. */
public abstract class GuardianTestBase extends StartTestBase {

    /** The test account signed in with the server (its user is then known to the server). */
    protected Content.User signIn() throws Exception {
        agreedBefore();
        waitForAppStart();
        Activity screen = Robolectric.buildActivity(LocalSignInActivity.class).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        Account.INSTANCE.login();
        startLoginHost(app);
        waitFor(Account.INSTANCE::isLogin);
        return server.content().user(server.lastCall("/api/user/login").param("openid"));
    }

    /** Opens the route as the app does and starts the page it asks for. */
    protected <T extends Activity> ActivityController<T> open(Class<T> page, String path) throws Exception {
        Router.getInstance().newBuilder(path).go();
        Intent started = nextStarted();
        org.junit.Assert.assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup().visible();
    }

    /** A tap, then the main looper's work (ButterKnife takes one tap a frame). */
    protected static void tap(View view) {
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
