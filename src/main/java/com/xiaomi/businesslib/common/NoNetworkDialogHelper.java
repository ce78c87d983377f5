/*
 * Shows a no-network alert with a single confirm button, at most once per helper instance.
 */
package com.xiaomi.businesslib.common;

import android.content.Context;

import com.xiaomi.businesslib.R;

public class NoNetworkDialogHelper {
    CustomAlertDialog dialog;

    public static NoNetworkDialogHelper create() {
        return new NoNetworkDialogHelper();
    }

    /**
     * The dialog field stays set after dismissal, so later calls on the same helper show nothing
     * again.
     */
    public void showNoNetworkDialog(Context mContext) {
        if (dialog == null) {
            dialog = new CustomAlertDialog.Builder(mContext)
                    .setMessage(mContext.getString(R.string.no_network))
                    .setConfirmText(mContext.getString(R.string.i_know))
                    .create();

            dialog.show();
        }
    }

}
