/*
 * Supplies what a RecyclerView needs to show a list: layout manager, BaseQuickAdapter and item
 * decoration.
 */
package com.xiaomi.businesslib.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface RecyclerProvider {

    RecyclerView.LayoutManager getLayoutManager();

    BaseQuickAdapter getAdapter();

    RecyclerView.ItemDecoration getItemDecoration();
}
