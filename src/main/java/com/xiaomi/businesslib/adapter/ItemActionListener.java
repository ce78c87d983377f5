/*
 * Callback contract for item clicks, resets, and page start and end events.
 */
package com.xiaomi.businesslib.adapter;

import android.view.View;

public interface ItemActionListener extends View.OnClickListener {
    void onReset2();

    void onPageStart();

    void onPageEnd();
}
