package com.xiaomi.businesslib.view.refresh.adapter.multi;

/**
 * MultiItemQuickAdapter.convert calls bindData for holders that have no binder.
 */
public interface DataBinder<D extends MultiItemData> {
	void bindData(D d);
}
