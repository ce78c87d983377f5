/*
 * A View click listener that also receives primary and secondary actions and onRefresh2.
 */
package com.xiaomi.businesslib.ui;

import android.view.View;

public interface ItemActionListener extends View.OnClickListener {

    void onPrimaryAction();

    void onSecondaryAction();

    void onRefresh2();
}
