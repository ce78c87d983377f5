/*
 * Builds the launcher with its first-start consent still unasked, confirms the dialog, then
 * destroys the page at once and runs the main looper for a second. The test passes only if no
 * activity start is recorded in that time.
 */
package com.xiaomi.children;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Agreeing on the first start, then leaving the launcher before its delay: no page opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashLeaveTest extends StartTestBase {

    @Test
    public void leavingTheLauncherBeforeItsDelayOpensNoPage() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // With no earlier consent saved, setup shows the dialog, and it is the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        splash.pause().stop().destroy();
        // Destroying first means any delayed start posted by the confirmation comes due after the
        // page is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
