/*
 * BaseDialog subclass with only a context constructor and a layout id of 0, adding no views or
 * behaviour.
 */
package com.xiaomi.businesslib.dialog;

import android.content.Context;

import com.lanmera.baseapp.base.BaseDialog;

public class CustomDateTimerDialog extends BaseDialog {

    public CustomDateTimerDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
