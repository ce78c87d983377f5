package com.elrerel.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** Stand-in for the payment SDK's progress dialog (the SDK is not rebuilt): a spinner with a message. */
public class SimpleProgressDialog extends ProgressDialog {
    public SimpleProgressDialog(Context context) {
        super(context);
    }
}
