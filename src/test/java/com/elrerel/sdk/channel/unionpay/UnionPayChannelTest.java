/*
 * Drives the payment channel screen twice with the same entry intent. First the billing answer is
 * unpaid, so the screen finishes by itself with result code 7 and an error message. Then billing
 * is set to pay: the screen starts the UnionPay activity for a result, and handing that activity's
 * result back ends the channel with RESULT_OK.
 */
package com.elrerel.sdk.channel.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrerel.sdk.payment.Payment;
import com.unionpay.UPPayActivity;
import com.xiaomi.children.StartTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The payment SDK's UnionPay channel screen, opened by its action: the billing stand-in refuses
 * the order (unpaid); when a test sets it to pay, UnionPay's screen answers and the channel ends
 * paid.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPayChannelTest extends StartTestBase {

    /**
     * Puts billing back to its unpaid answer after each test, so a test that set it to pay does
     * not carry that into the next one.
     */
    @After
    public void billingAnswersUnpaidAgain() {
        Payment.answerPaidForTest(false);
    }

    @Test
    public void theChannelEndsUnpaidUnlessTheBillingStandInPays() throws Exception {
        waitForAppStart();
        // The intent comes from the channel's own getEntryIntent. setPackage limits resolution to
        // the app, so the next assert checks that the app's manifest maps this action to
        // UnionPayChannelActivity.
        Intent entry = new UnionPayRecharge().getEntryIntent(false).setPackage(app.getPackageName()).putExtra("processId", "p1");
        assertEquals(UnionPayChannelActivity.class.getName(), app.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
        // Pinning the class makes both launches below build exactly this activity from the same
        // intent, processId extra included.
        entry.setClassName(app, UnionPayChannelActivity.class.getName());

        Activity unpaid = Robolectric.buildActivity(UnionPayChannelActivity.class, entry).setup().get();
        // The unpaid answer ends the screen on its own, so the test waits until it is finishing
        // before it reads the result code and message.
        waitFor(unpaid::isFinishing);
        assertEquals(7, shadowOf(unpaid).getResultCode());
        // (no account is registered with the SDK: the no-account order path)
        assertEquals("request unionpay error : 7 ; desc : unpaid: http://billing.example/p/na/recharge/unionPayApk",
                shadowOf(unpaid).getResultIntent().getStringExtra("message"));

        // With billing paying, the channel is expected to launch UPPayActivity for a result rather
        // than finish, so the test waits for that start.
        Payment.answerPaidForTest(true);
        Activity paid = Robolectric.buildActivity(UnionPayChannelActivity.class, entry).setup().get();
        ShadowActivity shadowPaid = shadowOf(paid);
        waitFor(() -> shadowPaid.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult unionPay = shadowPaid.getNextStartedActivityForResult();
        assertEquals(UPPayActivity.class.getName(), unionPay.intent.getComponent().getClassName());
        // That screen is built from the very intent the channel sent, and its result code and data
        // go back through receiveResult, as the system would deliver them.
        Activity unionPayScreen = Robolectric.buildActivity(UPPayActivity.class, unionPay.intent).setup().get();
        shadowPaid.receiveResult(unionPay.intent, shadowOf(unionPayScreen).getResultCode(), shadowOf(unionPayScreen).getResultIntent());
        // No wait here: the channel is expected to have finished by the time receiveResult
        // returns.
        assertTrue(paid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowPaid.getResultCode());
    }
}
