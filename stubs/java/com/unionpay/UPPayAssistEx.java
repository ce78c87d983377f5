package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the UnionPay SDK's entry (a payment service, not rebuilt): starts its payment
 * screen (UPPayActivity) for a result, which answers "cancel" unless a test's own call has set
 * the billing stand-in to pay; no secure-element wallet is on the device.
 */
public final class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    /** The SDK's held context, which the app's UnionPayUtil releases. */
    private static Object G;

    private UPPayAssistEx() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String order, String mode) {
        Intent intent = new Intent(activity, UPPayActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("mode", mode);
        G = activity;
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }

    public static int startSEPay(Activity activity, String spId, String sysProvider, String order, String mode, String seType) {
        return startPay(activity, spId, sysProvider, order, mode);
    }

    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError("", "", "04", "no secure element");
        return UPSEInfoResp.SUCCESS;
    }
}
