package com.xiaomi.children.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elrerel.sdk.payment.Payment;
import com.elrerel.sdk.payment.PaymentActivity;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.activity.VipProductActivity;
import com.xiaomi.children.vip.fragment.VipProductFragment;
import com.xiaomi.children.vip.widget.PayResultDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/**
 * /vip on a phone: the server's products; no purchase without the licence; the billing stand-in's
 * "cancelled" and an unpaid order grant nothing; an order the server has marked paid shows the
 * result dialog and the member state, and the closing page takes that dialog with it. The page recreated
 * (e.g. on a rotation) keeps one product page.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest extends VipPageTestBase {

    @After
    public void billingAnswersUnpaidAgain() {
        Payment.answerPaidForTest(false);
    }

    @Test
    public void aPurchaseNeedsTheLicenceAndAnOrderTheServerHasPaid() throws Exception {
        waitForAppStart();
        signIn();
        VipProductActivity page = open("/vip", VipProductActivity.class);
        RecyclerView products = page.findViewById(R.id.vip_rv_products);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        products.measure(0, 0);
        products.layout(0, 0, 2000, 400);
        assertEquals("月", text(products.getChildAt(0), R.id.vip_tv_product_type));
        assertEquals("年", text(products.getChildAt(1), R.id.vip_tv_product_type));
        products.getChildAt(1).performClick();

        // the licence unchecked: refused, no order
        pay(page);
        assertEquals("同意并接受《小米儿童会员协议》", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/api/vip/order/create"));

        // checked: an order, the payment screen answers cancelled, the server's order is unpaid
        ((CheckBox) page.findViewById(R.id.vip_cb_accept_license)).setChecked(true);
        payThroughTheSdk(page, Activity.RESULT_CANCELED);
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("69017", server.lastCall("/api/vip/order/create").body().replaceAll(".*\"id\":(\\d+).*", "$1"));
        assertFalse(server.content().user(server.lastCall("/api/vip/order/create").user().userId).childVipDueTime > 0);
        assertEquals(page.getString(R.string.vip_state_not_join), text(page.getWindow().getDecorView(), R.id.vip_tv_state));

        // the next order is paid on the server: the result dialog, then the member state
        Payment.answerPaidForTest(true);
        payThroughTheSdk(page, Activity.RESULT_OK);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.view_pay_success).getVisibility() == View.VISIBLE);
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.vip_tv_state).endsWith("到期"));
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof com.xiaomi.children.vip.fragment.VipProductFragment);
        Dialog result = ShadowDialog.getLatestDialog();
        page.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // the closing page takes the result dialog with it
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        assertFalse(result.isShowing());
    }

    @Test
    public void theRecreatedPageKeepsOneProductPage() throws Exception {
        waitForAppStart();
        ActivityController<VipProductActivity> page = Robolectric.buildActivity(VipProductActivity.class).setup();
        page.recreate();
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof VipProductFragment).count());
    }

    private void pay(Activity page) throws InterruptedException {
        // the pay button takes one tap a second (ButterKnife's debounce, ClickThrottle)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        page.findViewById(R.id.vip_btn_pay).performClick();
    }

    /** Pays: the order is made, the SDK's screen answers; a paid answer comes with the order paid on the server. */
    private void payThroughTheSdk(Activity page, int expected) throws InterruptedException {
        String before = vip().lastOrderId();
        pay(page);
        ShadowActivity shadowPage = shadowOf(page);
        ShadowActivity.IntentForResult[] sdkScreens = new ShadowActivity.IntentForResult[1];
        // (the started pages are recorded for all activities: the page's own start is skipped)
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowPage.getNextStartedActivityForResult();
            if (next != null && PaymentActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                sdkScreens[0] = next;
            }
            return sdkScreens[0] != null;
        });
        ShadowActivity.IntentForResult sdkScreen = sdkScreens[0];
        assertTrue(!vip().lastOrderId().equals(before));
        if (expected == Activity.RESULT_OK) {
            vip().payOrder(vip().lastOrderId());
        }
        Activity sdk = Robolectric.buildActivity(PaymentActivity.class, sdkScreen.intent).setup().get();
        assertEquals(expected, shadowOf(sdk).getResultCode());
        shadowPage.receiveResult(sdkScreen.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
