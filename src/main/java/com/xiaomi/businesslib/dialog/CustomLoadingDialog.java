/*
 * Loading dialog with the CustomLoadingDialog theme that sets its fixed layout in onCreate and
 * does not cancel on outside touches. showLoading shows it only when its context is an Activity
 * that is neither finishing nor destroyed and the dialog is not already showing.
 */
package com.xiaomi.businesslib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.R;

public class CustomLoadingDialog extends BaseDialog {

    private Context context;

    public CustomLoadingDialog(@NonNull Context context) {
        this(context, R.style.CustomLoadingDialog);
    }

    public CustomLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * False for any non-Activity context, so showLoading then does nothing.
     */
    private boolean isActivityAlive() {
        return context instanceof Activity
                &&
                !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    public void dismissLoading() {
        dismiss();
    }

    /**
     * A null listener leaves any earlier cancel listener in place.
     */
    public void setCancelableWithListener(boolean cancel, DialogInterface.OnCancelListener onCancelListener) {
        setCancelable(cancel);

        if (onCancelListener != null) {
            setOnCancelListener(onCancelListener);
        }

    }

    public void showLoading(){

        if(!isActivityAlive()) {
            return;
        }

        if (this.isShowing()) {
            return;
        }

        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widge_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
