/*
 * Pairs a layout resource with holder creation and data binding: the adapter inflates
 * getLayoutRes, passes the view to createViewHolder, then calls convert.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import android.view.View;

import androidx.annotation.LayoutRes;

public abstract class ItemBinder<D extends MultiItemData, VH extends AbsViewHolder> {
	@LayoutRes
	private int layoutRes;

	public ItemBinder(@LayoutRes int layoutRes) {
		this.layoutRes = layoutRes;
	}

	protected abstract VH createViewHolder(View view);

	protected abstract void convert(VH holder, D data);

	public int getLayoutRes() {
		return this.layoutRes;
	}
}
