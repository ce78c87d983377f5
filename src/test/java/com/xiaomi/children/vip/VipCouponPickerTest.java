/*
 * Signs in, opens /vip, picks the second product and checks the coupon the page chose itself. It
 * then taps the coupon state, catches the picker's start, runs the picker from that intent and
 * picks its second coupon. The picker's result is handed back to the page. In the texts, 10 goes
 * with a price of 158 and 5 with 163, and each pair adds up to 168.
 */
package com.xiaomi.children.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.children.R;
import com.xiaomi.children.vip.activity.VipCouponActivity;
import com.xiaomi.children.vip.activity.VipProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The coupon picker of /vip: the page picks the largest coupon that fits the product; the picker
 * returns another chosen coupon, which the page then applies to the price.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCouponPickerTest extends VipPageTestBase {

    @Test
    public void thePickerReturnsTheChosenCoupon() throws Exception {
        waitForAppStart();
        signIn();
        VipProductActivity page = open("/vip", VipProductActivity.class);
        RecyclerView products = page.findViewById(R.id.vip_rv_products);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        // A RecyclerView makes no child views until it is laid out, so without this getChildAt
        // would find nothing.
        layout(products);
        products.getChildAt(1).performClick();
        TextView couponState = page.findViewById(R.id.vip_tv_coupon_state);
        TextView price = page.findViewById(R.id.vip_tv_real_price);
        waitFor(() -> couponState.getText().toString().contains("立省10元"));
        assertEquals("158", price.getText().toString());

        couponState.performClick();
        // A one-element array lets the lambda keep the intent it found.
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
            // Other started activities are drained and ignored until the picker's intent turns up.
            if (next != null && VipCouponActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        VipCouponActivity picker = Robolectric.buildActivity(VipCouponActivity.class, opened[0].intent).setup().visible().get();
        RecyclerView coupons = picker.findViewById(R.id.rv_coupons);
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getItemCount() == 2);
        layout(coupons);
        coupons.getChildAt(1).performClick();
        // Finishing records the picker's result code and intent, and the test hands them to the
        // page itself below.
        picker.finish();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(page).receiveResult(opened[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(couponState.getText().toString(), couponState.getText().toString().contains("立省5元"));
        assertEquals("163", price.getText().toString());
    }

    private static void layout(RecyclerView list) {
        // A measure spec of 0 is UNSPECIFIED, and the 2000 px square gives the items room to be
        // laid out.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
    }
}
