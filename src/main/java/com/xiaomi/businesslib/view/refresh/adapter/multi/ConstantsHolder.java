package com.xiaomi.businesslib.view.refresh.adapter.multi;

import com.xiaomi.businesslib.ui.MultiTypeItem;

/**
 * 常量存储接口
 */
public interface ConstantsHolder {
	/**
	 * 默认值
	 */
	int DEFAULT_VALUE = MultiTypeItem.IdGenerator.nextId();
}
