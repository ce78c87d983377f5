package com.xiaomi.children.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.children.R;
import com.xiaomi.children.vip.activity.VipProductActivity;
import com.xiaomi.children.vip.fragment.VipTabletProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import contentserver.Call;

/**
 * /vip on a tablet, signed in: the store order of the first product (monthly, with its auto-renew
 * statement), its pay QR code, and the order check polled until the store's order is paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class VipTabletPurchaseTest extends VipPageTestBase {

    @Test
    public void aSignedInUserIsShownThePayQrCodeOfAStoreOrder() throws Exception {
        waitForAppStart();
        signIn();
        VipProductActivity page = open("/vip", VipProductActivity.class);
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof VipTabletProductFragment);
        waitFor(() -> vip().lastShortKey() != null);
        // the first product renews itself every month: its auto-renew statement is offered
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_tv_auto_renew_tip).getVisibility());
        String shortKey = vip().lastShortKey();
        Call order = server.lastCall("/store/pricetag/shortkey/create");
        assertEquals("h5.store.example", order.host);
        assertTrue(order.param("orderInfo").contains("69014"));

        ImageView qr = page.findViewById(R.id.iv_qr_code);
        waitFor(() -> server.lastCall("/store/pricetag/order/check/" + shortKey) != null && qr.getDrawable() != null);
        assertNotNull(qr.getDrawable());

        vip().payStoreOrder(shortKey);
        waitFor(() -> "会员开通成功".equals(ShadowToast.getTextOfLatestToast()));
        page.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
