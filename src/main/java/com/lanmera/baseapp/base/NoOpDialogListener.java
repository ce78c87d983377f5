/*
 * Empty DialogListener, so callers can override only the callback they need.
 */
package com.lanmera.baseapp.base;

public class NoOpDialogListener implements DialogListener {

    @Override
    public void onShow(BaseDialog dialog) {

    }

    @Override
    public void onDismiss(BaseDialog dialog) {

    }

}
