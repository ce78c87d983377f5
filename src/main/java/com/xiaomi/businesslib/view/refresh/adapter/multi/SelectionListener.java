/*
 * Callback receiving an item's new checked state whenever its selection changes.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

/**
 * Item 选择监听
 */
public interface SelectionListener {
    void onSelectionChanged(boolean checked);
}
