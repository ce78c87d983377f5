package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrerel.sdk.payment.Payment;

/** Stand-in for the UnionPay SDK's payment screen: charges nothing and answers pay_result at once. */
public class UPPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", Payment.answersPaid() ? "success" : "cancel"));
        finish();
    }
}
