/*
 * Loading dialog that uses the CustomLoadingDialog style by default and cannot be dismissed by
 * touching outside. showIfAlive shows it only while the host Activity is neither finishing nor
 * destroyed and the dialog is not already showing, so with a non-Activity context that method
 * never shows it.
 */
package com.xiaomi.businesslib.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.R;

public class LoadingDialog extends BaseDialog {

    private Context hostContext;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.CustomLoadingDialog);
    }

    /**
     * Returns false for any non-Activity context, such as an application context.
     */
    private boolean isActivityAlive() {
        if (hostContext instanceof Activity) {
            Activity activity = (Activity) hostContext;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * A null listener keeps any listener set earlier rather than clearing it.
     */
    public void applyCancelable(boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {

        setCancelable(cancelable);

        if (onCancelListener != null) {
            setOnCancelListener(onCancelListener);
        }
    }

    public void showIfAlive() {
        if (!isActivityAlive()) {
            return;
        }
        if (isShowing()) {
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

    /**
     * This is the only constructor that records the host context; the one-argument constructor
     * routes through it.
     */
    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.hostContext = context;
    }


    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
