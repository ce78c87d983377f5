/*
 * Callbacks BaseDialog sends after showing, and on dismissing a shown dialog.
 */
package com.lanmera.baseapp.base;

public interface DialogListener {

    void onShow(BaseDialog dialog);

    void onDismiss(BaseDialog dialog);

}
