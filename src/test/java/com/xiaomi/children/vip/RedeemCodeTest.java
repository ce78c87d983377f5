/*
 * Signs in, records membership events, opens /redeem_code and enters a code. A code one character
 * short leaves the activate button disabled, and the full code makes the account a member.
 * Activating the same code a second time is refused, and no further membership event follows.
 */
package com.xiaomi.children.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.activity.RedeemCodeActivity;
import com.xiaomi.children.vip.event.JoinMemberShipEvent;
import com.xiaomi.children.vip.widget.CDKActiveSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** /redeem_code: a code of the server's data file makes the account a member, once. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeTest extends VipPageTestBase {

    @Test
    public void aCodeMakesTheAccountAMemberOnceAndIsRefusedTheSecondTime() throws Exception {
        waitForAppStart();
        signIn();
        List<Boolean> memberships = new ArrayList<>();
        // Each membership event's VIP flag is recorded, so the list shows how many events came and
        // what they said.
        LiveEventBus.get(JoinMemberShipEvent.class).observeForever(event -> memberships.add(event.isVip()));
        RedeemCodeActivity page = open("/redeem_code", RedeemCodeActivity.class);
        EditText code = page.findViewById(R.id.vip_et_cdkey);

        code.setText("KIDS2024000");
        assertFalse(page.findViewById(R.id.vip_btn_activate).isEnabled());
        code.setText("KIDS20240001");
        page.findViewById(R.id.vip_btn_activate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CDKActiveSuccessDialog);
        assertEquals(List.of(true), memberships);
        // 30L * 24 * 3600 * 1000 is 2,592,000,000 ms, or thirty days, so the user's due time on
        // the server must lie more than thirty days ahead.
        assertTrue(server.lastCall("/api/vip/redeemCode/redeem").user().childVipDueTime > System.currentTimeMillis() + 30L * 24 * 3600 * 1000);

        page.findViewById(R.id.vip_btn_activate).performClick();
        waitFor(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // The list still has one entry, because the refusal sent no membership event.
        assertEquals(List.of(true), memberships);
    }
}
