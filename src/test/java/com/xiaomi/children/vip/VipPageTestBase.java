package com.xiaomi.children.vip;

import static com.xiaomi.feature.account.AccountTest.startLoginHost;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.feature.account.Account;
import com.xiaomi.passport.accountmanager.LocalSignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import contentserver.VipEndpoints;

/** The VIP pages opened through the app's router, by a signed-in user when a test signs in. */
public abstract class VipPageTestBase extends StartTestBase {

    /** The local test account on the device and signed in with the server. */
    protected void signIn() throws InterruptedException {
        Robolectric.buildActivity(LocalSignInActivity.class).setup().get().findViewById(android.R.id.button1).performClick();
        Account.INSTANCE.login();
        startLoginHost(app);
        waitFor(Account.INSTANCE::isLogin);
    }

    /** The page the router opens for a path, as the app starts it. */
    protected <T extends Activity> T open(String path, Class<T> page) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Router.getInstance().build(path).navigate();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().visible().get();
    }

    protected VipEndpoints vip() {
        return VipEndpoints.of(server);
    }
}
