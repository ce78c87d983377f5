package com.lanmera.baseapp.base;

import android.app.Dialog;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatDialogFragment;

public class DialogHostFragment extends AppCompatDialogFragment {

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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

}
