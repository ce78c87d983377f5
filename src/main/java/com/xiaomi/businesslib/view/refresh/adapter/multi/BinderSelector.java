package com.xiaomi.businesslib.view.refresh.adapter.multi;

import java.util.List;

/**
 * Returning null makes the adapter fall back to the item's own getItemType.
 */
public interface BinderSelector {
	/**
	 * viewType 为 dataClass 中 MultiItemData#getItemType 的值
	 * binders 只读
	 *
	 * @param viewType
	 * @param binders
	 * @return
	 */
	ItemBinder selectBinder(int viewType, List<ItemBinder> binders);
}
