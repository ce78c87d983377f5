package com.lanmera.baseapp.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

public class BaseDialogFragment extends AppCompatDialogFragment {

    BaseDialog dialog;

    public BaseDialog getBaseDialog() {
        return dialog;
    }

    public void setBaseDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is not kept across fragment recreation, so a recreated fragment closes
        // instead of asking onCreateDialog for a dialog.
        if (dialog == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns whatever setBaseDialog stored.
        return dialog;
    }
}
