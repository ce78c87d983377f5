/*
 * Builds and shows a dialog with a title, the inflated dialog_permission_profile layout and a
 * confirm label, reporting to the caller's listener. The context given to the constructor is used
 * both to inflate the view and to read the strings.
 */
package com.xiaomi.children.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.businesslib.common.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.ScreenAdapter;

public class PermissionProfileDialog {
    Context context;

    public PermissionProfileDialog(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    public void showPermissionDialog(CustomAlertDialog.DialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_profile, null);
        // -1 is MATCH_PARENT, so the view fills the dialog width while its height is fixed at 84dp
        // converted to pixels.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ScreenAdapter.dpToPx(84.0F)));
        final CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                .setTitle(getContext().getString(R.string.permission_title))
                .setCustomView(view)
                .setCanceledOnTouchOutside2(false)
                .setClickListener(listener)
                .setConfirmText(context.getString(R.string.i_know))
                .create();
        // Every dismissal is passed on as listener.cancel(); a null listener is skipped here,
        // though it is still handed to the builder.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        dialog.show();
    }
}
