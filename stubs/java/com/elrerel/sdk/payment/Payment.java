package com.elrerel.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrerel.sdk.component.OrderBean;

/**
 * Stand-in for the payment SDK's entry point (a billing service, not rebuilt). pay and deduct open
 * the SDK's payment screen (PaymentActivity) for a result, as the SDK does. The screen answers
 * "cancelled" (nothing is charged) unless a test's own call to {@link #answerPaidForTest} has
 * set it to pay. The order's paid state is not decided here: the app asks its server for it.
 */
public final class Payment {
    static final String EXTRA_ORDER = "order";
    static final String EXTRA_CHANNEL = "channel";

    private static volatile boolean answerPaid;

    private Payment() {
    }

    /** For tests only: the payment screen answers paid (true) or cancelled (false, the default). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** The stand-in pays (a test set it so). */
    public static boolean answersPaid() {
        return answerPaid;
    }

    /** The kind of token the SDK asks the account provider for; the stand-in asks none. */
    public static void setTokenType(Context context, String tokenType) {
    }

    /** A one-time payment of the order. */
    public static void pay(Activity activity, int requestCode, OrderBean order) {
        start(activity, requestCode, order);
    }

    /** The signing of a monthly deduction. */
    public static void deduct(Activity activity, int requestCode, OrderBean order) {
        start(activity, requestCode, order);
    }

    private static void start(Activity activity, int requestCode, OrderBean order) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_ORDER, order.getOrder());
        intent.putExtra(EXTRA_CHANNEL, order.getChannel());
        activity.startActivityForResult(intent, requestCode);
    }
}
