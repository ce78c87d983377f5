/*
 * Drives the passport log-off page under Robolectric from a signed-in account to an ended session.
 * The account is given a user, a token and a sign-in, the activity opens its WebView on the
 * log-off URL with that user's id appended, and the test then makes the page's two bridge calls
 * itself. After the main looper runs the posted work, it expects a LogOffEvent, a finishing
 * activity and an account with no login, user info or token.
 */
package com.xiaomi.feature.account.logoff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.R;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PassportLogoffActivityTest {

    @Test
    public void unregisterSuccessClearsTheAccountAndEndsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        Logger2.init(app, false);
        // The first argument is the user id that must reappear as userId=1000001 in the loaded
        // URL.
        Account.INSTANCE.saveUserInfo(new UserInfo("1000001", "mitu_test", "Test parent", "", "", "", "", "", "", "mf"));
        Account.INSTANCE.setApiToken("api-token");
        // Signing in first means the closing isLogin, getUserInfo and getApiToken checks measure
        // the log-off and not an account that was never filled.
        Account.INSTANCE.onLogicSignIn();
        List<LogOffEvent> logOffs = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every LogOffEvent posted during the test
        // lands in the list checked at the end.
        LiveEventBus.get(LogOffEvent.class).observeForever(logOffs::add);

        Intent intent = new Intent(app, PassportLogoffActivity.class)
                .putExtra("logoff_url", PassportLogoffActivity.LOGOFF_URL);
        // setup() runs create, start, resume and visible, so the WebView exists and has loaded its
        // first URL before the checks below.
        PassportLogoffActivity activity = Robolectric.buildActivity(PassportLogoffActivity.class, intent).setup().get();
        // The WebView is reached as the container's first child, so the activity has to put it at
        // index 0.
        WebView webView = (WebView) ((RelativeLayout) activity.findViewById(R.id.webview_container)).getChildAt(0);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // Only the prefix is checked; the productId value and anything after it may vary, and the
        // loaded URL is the failure message.
        assertTrue(loaded, loaded.startsWith(PassportLogoffActivity.LOGOFF_URL + "?userId=1000001&productId="));

        // What the unregister page calls once the account is gone.
        UnregisterJsBridge bridge = (UnregisterJsBridge) shadowOf(webView).getJavascriptInterface(UnregisterJsBridge.JS_INTERFACE_NAME);
        bridge.notifyPassportStatus("unregisterSuccess");
        bridge.endPassportProcess();
        // Work the bridge calls post to the main looper runs only here, so every assertion below
        // must come after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(logOffs.isEmpty());
        assertTrue(activity.isFinishing());
        assertFalse(Account.INSTANCE.isLogin());
        assertNull(Account.INSTANCE.getUserInfo());
        assertNull(Account.INSTANCE.getApiToken());
    }
}
