/*
 * Lets a host supply the adapter, item decoration and layout manager that together configure a
 * RecyclerView.
 */
package com.xiaomi.businesslib.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Recyclerview载体
 */
public interface RecyclerViewHost {
    BaseQuickAdapter getAdapter();

    RecyclerView.ItemDecoration getItemDecoration();

    RecyclerView.LayoutManager getLayoutManager();
}
