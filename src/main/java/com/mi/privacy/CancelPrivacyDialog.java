/*
 * A confirmation dialog built on CustomAlertDialog in which the cancel button carries out the
 * revocation instead of closing the dialog. The constructor puts the body layout and button texts
 * on the builder and keeps the builder's callback. The first tap on the cancel button switches the
 * dialog to an in-progress look, makes every later click a no-op, and then calls that callback.
 * Taps on any other view go to the base dialog.
 */
package com.mi.privacy;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allen.library.SuperButton;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.lanmera.baseutil.ScreenUtils;

public class CancelPrivacyDialog extends CustomAlertDialog {

    private final ButtonCallback cancelCallback;
    /**
     * Set on the first cancel tap and never cleared in this class.
     */
    private boolean cancelling = false;

    public CancelPrivacyDialog(Context context, Builder builder) {
        super(context, builder);

        View customView = LayoutInflater.from(context).inflate(com.xiaomi.businesslib.R.layout.dialog_cancel_privacy, null);
        customView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ScreenUtils.dpToPx(164.0F)));
        builder.setCustomView(customView)
                .setTitle("撤销同意")
                .setCancelText("继续撤销")
                .setConfirmText("考虑一下")
                .setCanceledOnTouchOutside2(false);
        // Read after the builder is set up. It may be null, and onClick then only changes the
        // look.
        this.cancelCallback = builder.getCallback();
    }

    public static class Builder extends CustomAlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CancelPrivacyDialog create() {
            return new CancelPrivacyDialog(context, this);
        }
    }

    private void showCancelingState() {
        setTitleText("正在撤销");
        SuperButton btnCancel = findViewById(R.id.btn_cancel);
        if (btnCancel != null) {
            btnCancel.setText("撤销中");
            // parseColor reads these strings as #AARRGGBB, so the first two hex digits give the
            // alpha.
            btnCancel.setShapeSolidColor(Color.parseColor("#8069B7FF"))
                    .setUseShape();
        }
        SuperButton btnConfirm = findViewById(R.id.btn_confirm);
        if (btnConfirm != null) {
            btnConfirm.setShapeSolidColor(Color.parseColor("#4D344759"))
                    .setUseShape();
        }
    }

    @Override
    public void onClick(View view) {
        // ignore further clicks once cancelling has started
        if (cancelling) {
            return;
        }
        if (view.getId() == R.id.btn_cancel) {
            showCancelingState();
            // Set before the callback runs, so later taps stay ignored even if cancel() throws.
            cancelling = true;
            if (cancelCallback != null) {
                cancelCallback.cancel();
            }
        } else {
            super.onClick(view);
        }
    }

}
