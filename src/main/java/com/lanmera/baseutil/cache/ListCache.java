package com.lanmera.baseutil.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 单值数组容器
 *
 *
 *
 */
public class ListCache<E> extends StrongCache<List<E>> {

	/**
	 * 创建 E 数组
	 * 
	 * @return E 数组
	 */
	@Override
	protected List<E> create() {
		return new ArrayList<>();
	}

	/**
	 * 检查 E 是否不包含任何数据对象
	 * 
	 * @return E 是否不包含任何数据
	 */
	public boolean isEmpty() {
		// Uses peek, so this check never creates the list. A list that has not been loaded yet
		// counts as empty.
		List<E> list = peek();
		return null == list ? true : list.isEmpty();
	}

	/**
	 * 返回 E 存在列表的数量
	 * 
	 * @return E 存在列表的数量
	 */
	public int size2() {
		// get runs only for a non-empty list, so no list is created here.
		return isEmpty() ? 0 : get().size();
	}
}
