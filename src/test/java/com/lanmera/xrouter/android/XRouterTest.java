package com.lanmera.xrouter.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanmera.xrouter.android.components.IntentKeys;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;
import com.lanmera.xrouter.android.core.RouteRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The router as the app sets it up (App runs Router.init): the route table of XRouterInit under
 * mitu://mitu.com, the debounce interceptor and the interceptors in the order they were added (the
 * app's, then the two of this test).
 */
@RunWith(RobolectricTestRunner.class)
public class XRouterTest {
    private static final List<String> seen = new ArrayList<>();
    private static boolean added;
    /** Refuses requests that ask for it, as the app's gatekeepers do (after the others ran). */
    private static final RouteInterceptor first = new RouteInterceptor() {
        @Override
        public void intercept(NavigationContext context, RouteCallback callback) {
            seen.add("first");
            callback.next();
        }
    };
    private static final RouteInterceptor gate = new RouteInterceptor() {
        @Override
        public void intercept(NavigationContext context, RouteCallback callback) {
            seen.add("gate");
            if (context.getRequest().getBoolean("blocked", false)) {
                callback.onComplete(403);
            } else {
                callback.onNext();
            }
        }
    };

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void setUpRouter() {
        XRouter.addInterceptor(first);
        XRouter.addInterceptor(gate);
    }

    /** The test's interceptors are added once per process; each test has its own application. */
    private static Intent open(String uri) {
        if (!added) {
            added = true;
            setUpRouter();
        }
        seen.clear();
        // a new request, not a repeat of the one before
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        XRouter.openUriIn(app(), Uri.parse(uri));
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void registeredPathOpensItsActivityWithTypedExtras() {
        Intent intent = open("mitu://mitu.com/guide?target_url=" + Uri.encode("mitu://mitu.com/vip")
                + "&mediaType=$I3&duration=$L90000000000&speed=$F1.5&checkCopyRight=true");
        assertEquals("com.xiaomi.children.guide.IntroActivity", intent.getComponent().getClassName());
        assertEquals("mitu://mitu.com/vip", intent.getStringExtra("target_url"));
        assertEquals(3, intent.getIntExtra("mediaType", -1));
        assertEquals(90000000000L, intent.getLongExtra("duration", -1));
        assertEquals(1.5f, intent.getFloatExtra("speed", -1), 0f);
        assertEquals("true", intent.getStringExtra("checkCopyRight"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("[first, gate]", seen.toString());
    }

    @Test
    public void unknownPathOpensNothing() {
        assertNull(open("mitu://mitu.com/nowhere?mediaId=1"));
        assertNull(open("other://mitu.com/guide"));

        // the not-found answer runs none of the routes' own interceptors (their extras bundle)
        RouteRequest request = new RouteRequest("mitu://mitu.com/nowhere");
        request.putExtra("mediaId", 1);
        XRouter.openRequestIn(app(), request);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(request.get(Bundle.class, "com.lanmera.xrouter.activity.intent_extra"));
    }

    @Test
    public void webLinkOpensTheWebPageWithItsUrl() {
        Intent intent = open("https://pages.example/activity/term/main?id=5");
        assertEquals("com.xiaomi.children.webview.WebViewActivity", intent.getComponent().getClassName());
        assertEquals("https://pages.example/activity/term/main?id=5", intent.getStringExtra(IntentKeys.WEB_URL));
    }

    @Test
    public void interceptorsCanRefuseAndRepeatsAreDropped() {
        assertNull(open("mitu://mitu.com/vip?blocked=true"));
        assertEquals("[first, gate]", seen.toString());

        // the same url twice within 500 ms: the second is refused before any app interceptor
        seen.clear();
        XRouter.openRequestIn(app(), new RouteRequest("/mainpage"));
        XRouter.openRequestIn(app(), new RouteRequest("/mainpage"));
        assertEquals("com.xiaomi.children.home.HomeActivity", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("[first, gate]", seen.toString());
    }
}
