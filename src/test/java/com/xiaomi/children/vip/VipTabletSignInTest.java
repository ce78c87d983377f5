package com.xiaomi.children.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.xiaomi.children.R;
import com.xiaomi.children.vip.activity.VipProductActivity;
import com.xiaomi.passport.accountmanager.MiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * /vip on a tablet, signed out: the store order comes with the sign-in QR code, whose long poll
 * ends when the code is scanned; then the pay QR code of the same order replaces it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class VipTabletSignInTest extends VipPageTestBase {

    @Test
    public void aSignedOutUserScansTheSignInCodeThenSeesThePayCode() throws Exception {
        waitForAppStart();
        VipProductActivity page = open("/vip", VipProductActivity.class);
        waitFor(() -> server.lastCall("/longPolling/lp") != null);
        String shortKey = vip().lastShortKey();
        assertEquals("0", server.lastCall("/store/pricetag/shortkey/create").param("isLogin"));
        ImageView qr = page.findViewById(R.id.iv_qr_code);
        waitFor(() -> qr.getDrawable() != null);
        Drawable signInCode = qr.getDrawable();

        vip().scanLoginQr(MiAccountManager.TEST_USER_ID);
        waitFor(() -> server.lastCall("/store/pricetag/order/check/" + shortKey) != null && qr.getDrawable() != signInCode);
        assertNotNull(qr.getDrawable());
    }
}
