/*
 * Shows a single-button no-network alert built from string resources. Once the dialog field is
 * set, later calls on the same instance do nothing, even after the first dialog has been
 * dismissed.
 */
package com.xiaomi.businesslib.dialog;

import android.content.Context;

import com.xiaomi.businesslib.R;

public class NetworkAlertDialog {
    CustomAlertDialog dialog;

    public static NetworkAlertDialog create() {
        return new NetworkAlertDialog();
    }

    public void showNoNetworkDialog(Context context) {
        if (dialog == null) {
            dialog = new CustomAlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.no_network))
                    .setConfirmText(context.getString(R.string.i_know))
                    .create();
            dialog.show();
        }
    }
}
