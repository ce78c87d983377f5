package com.mi.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mi.privacy.viewmodel.PrivacyModel;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;

import com.xiaomi.children.StartTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import contentserver.Call;

/**
 * The first start's consent: the user-privacy dialog with its two agreements, and the consent
 * that agreeing reports for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest extends StartTestBase {
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    @Before
    public void waitForTheNetwork() throws Exception {
        waitForAppStart();
    }

    @Test
    public void agreeingToTheConsentDialogReportsTheConsent() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] agreed = {false};
        new PrivacyDialogHelper(activity).showUserPrivacyDialog(new CustomAlertDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                agreed[0] = true;
                PrivacyModel.reportPrivacy(activity, PrivacyModel.FLAG_ON);
            }

            @Override
            public void cancel() {
            }
        });

        // the dialog names both agreements, each a link
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView agreement = dialog.findViewById(R.id.tv_user_agreement);
        Spanned text = (Spanned) agreement.getText();
        assertTrue(text.toString().contains("《米兔儿童用户协议》"));
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(agreed[0]);

        // the consent reaches the server for this device
        Call call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            call = server.lastCall("/api/privacy/track");
            Thread.sleep(20);
        }
        assertNotNull(call);
        assertEquals("1", call.param("flag"));
        assertEquals(ANDROID_ID, call.param("androidId"));
        assertEquals(ANDROID_ID, call.header("ANDROID-ID"));
    }
}
