/*
 * Multi-item adapter whose load-more footer is an AlternateLoadMoreView instead of
 * RefreshLoadMoreView.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

public class HorizontalMultiItemQuickAdapter<T extends MultiItemData, K extends BindDataViewHolder<T>>
		extends MultiItemQuickAdapter {

	@Override
	protected boolean useAlternateLoadMore() {
		return true;
	}
}
