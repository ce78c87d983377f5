/*
 * Item contract adding checkData, which the adapter uses to reject items.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import com.xiaomi.businesslib.ui.MultiTypeItem;

/**
 * 多条目列表的数据项
 */
public interface MultiItemData extends MultiTypeItem {
	boolean checkData();
}
