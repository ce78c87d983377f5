package com.xiaomi.businesslib.base;

import android.view.View;

/**
 * A screen part (fragment, dialog) that builds itself in steps, its views and then their
 * listeners, and takes the clicks of its views.
 */
public interface FragmentHost extends View.OnClickListener {

    void initView();

    void initListener();

    /**
     * Loads what the part shows; parts that get their data from outside have nothing to do here.
     */
    default void initData() {
    }
}
