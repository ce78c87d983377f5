package com.lanmera.baseapp.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.k;

public class DialogHostFragment extends k {

    /**
     * Set by DialogShowHelper right after construction; null until setDialog is called.
     */
    BaseDialog dialog;

    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns the stored dialog as is, or null if none was set.
     */
    @Override
    public Dialog r0(Bundle savedInstanceState) {
        return dialog;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

}
