/*
 * Subclass of BaseDialog that reports layout resource id 0, so it supplies no layout of its own.
 */
package com.xiaomi.businesslib.common;

import android.content.Context;

import com.lanmera.baseapp.base.BaseDialog;

public class BlankDialog extends BaseDialog{
    public BlankDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
