/*
 * On a fresh start SplashActivity shows the consent dialog and starts nothing by itself for a
 * second. Declining opens RowsCmsFeedActivity with the visitor feed's api extra, leaves
 * privacy_has_requested unset and sends nothing to the privacy track endpoint.
 */
package com.xiaomi.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.children.cmsfeed.RowsCmsFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The first start: the launcher asks for consent; declining opens the visitor page. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends StartTestBase {

    @Test
    public void firstStartShowsTheConsentDialogAndDecliningOpensTheVisitorPage() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The most recently shown dialog is the one SplashActivity opened.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("用户隐私协议", ((TextView) consent.findViewById(R.id.tv_title)).getText().toString());
        // Idles a full second to show that no page starts until the user chooses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).peekNextStartedActivity());

        consent.findViewById(R.id.btn_cancel).performClick();
        Intent visitor = nextStarted();
        assertEquals(RowsCmsFeedActivity.class.getName(), visitor.getComponent().getClassName());
        // The extra is compared after Uri.decode, so the test holds whether it is stored encoded
        // or not.
        assertEquals("/tv/lean/fl/in?id=4192", Uri.decode(visitor.getStringExtra("api")));
        assertFalse(PrefsUtil.getBoolean(app, "privacy_has_requested", false));
        assertNull(server.lastCall("/api/privacy/track"));
    }
}
