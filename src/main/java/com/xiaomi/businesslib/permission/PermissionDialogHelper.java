/*
 * Shows a one-button permission notice in a CustomAlertDialog built from an inflated layout. The
 * caller's callback serves both the dialog's buttons and its dismissal, and the dialog cannot be
 * closed by touching outside it.
 */
package com.xiaomi.businesslib.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.lanmera.baseutil.ScreenUtils;

public class PermissionDialogHelper {
    Context context;

    public PermissionDialogHelper(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    public void showPermissionDialog(CustomAlertDialog.ButtonCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_profile, null);
        // Inflating with a null parent drops the layout root's XML params, so full width and an 84
        // dp height are set here.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(84.0f)));

        final CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                .setTitle(getContext().getString(R.string.permission_title))
                .setCustomView(view)
                .setCanceledOnTouchOutside2(false)
                .setCallback(callback)
                .setConfirmText(context.getString(R.string.i_know))
                .create();
        // Dismiss listeners fire on every dismissal, so cancel() is reached after any path that
        // closes the dialog, not only a back press.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        dialog.show();
    }
}
