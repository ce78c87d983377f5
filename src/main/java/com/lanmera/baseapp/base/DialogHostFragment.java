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
     * A host recreated with its activity has no dialog, as the dialog is not kept: it closes
     * instead of asking onCreateDialog for one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialog == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Returns the stored dialog as is.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

}
