/*
 * Starts home with an agreed privacy version that differs from the server's. The test waits for
 * the privacy update dialog and compares its text with the server's privacy upgrade info. It then
 * agrees and checks that the server's version is stored locally and that a consent report with
 * flag 1 is sent.
 */
package com.xiaomi.children.home;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's start-up dialog chain (HomeDialogManager): the privacy update when the server's privacy
 * version differs from the one agreed to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpDialogTest extends StartTestBase {

    @Test
    public void theChainShowsThePrivacyUpdateWhenTheServersVersionDiffers() throws Exception {
        agreedBefore();
        // Storing "0" makes the local version differ from the server's, and the later check
        // expects "1", which is the server's.
        PrefsUtil.putString(app, "sp_privacy_key", "0");
        Robolectric.buildActivity(HomeActivity.class).setup();

        // Other dialogs of the chain may show first, so the wait is for the latest dialog that has
        // the privacy text view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_content) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // The expected text is read from the server's own settings, so the check follows whatever
        // the data holds.
        String upgradeInfo = server.content().object("settings").getAsJsonObject("commonSettings")
                .get("privacyUpgradeInfo").getAsString();
        assertEquals(upgradeInfo, ((TextView) update.findViewById(R.id.tv_privacy_content)).getText().toString());

        // agreeing keeps the server's version and reports the consent
        update.findViewById(R.id.btn_confirm).performClick();
        assertEquals("1", PrefsUtil.getString(app, "sp_privacy_key", ""));
        // The report is asynchronous, so its flag is read only once the call is recorded.
        waitFor(() -> server.lastCall("/api/privacy/track") != null);
        assertEquals("1", server.lastCall("/api/privacy/track").param("flag"));
    }
}
