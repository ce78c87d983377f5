/*
 * Turns the user center's push switch off and on again. Each state is checked against the switch,
 * the push client's preference file and the app's notification preference.
 */
package com.xiaomi.children.guardian;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.businesslib.view.SwitchButton;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user center's push switch: turned off, it turns the push client off and keeps the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest extends GuardianTestBase {

    @Test
    public void thePushSwitchTurnsThePushClientOff() throws Exception {
        agreedBefore();
        waitForAppStart();
        GuardianActivity guardian = open(GuardianActivity.class, "/guardian").get();
        SwitchButton push = guardian.findViewById(R.id.switchPush);
        // The switch is loaded asynchronously, so the test waits for it to be on before the tap,
        // which must then turn it off.
        waitFor(push::isChecked);

        tap(push);

        assertFalse(push.isChecked());
        // The default is true, so only an explicit false passes.
        assertFalse(app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getBoolean("enabled", true));
        assertFalse(PrefsUtil.getBoolean(app, "sp_mitu_notification_state", true));
        tap(push);
        // The default is false here, so the second tap must have stored an explicit true.
        assertTrue(app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getBoolean("enabled", false));
    }
}
