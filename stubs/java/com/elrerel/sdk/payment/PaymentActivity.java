package com.elrerel.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment SDK's payment screen (a billing service, not rebuilt): it charges
 * nothing and finishes at once, answering RESULT_CANCELED with the code 2 and "cancelled", unless
 * a test's own call has set the stand-in to pay (then RESULT_OK with the order in "result").
 */
public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (Payment.answersPaid()) {
            Bundle result = new Bundle();
            result.putString(Payment.EXTRA_ORDER, getIntent().getStringExtra(Payment.EXTRA_ORDER));
            data.putExtra("result", result);
            setResult(RESULT_OK, data);
        } else {
            data.putExtra("code", 2);
            data.putExtra("message", "cancelled");
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
