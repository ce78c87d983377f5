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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns whatever setBaseDialog stored. The field is not kept across fragment recreation.
        return dialog;
    }
}
