/*
 * Keeps the created value behind a Reference from wrap(), so BaseCache.get() loads it again once
 * clear() or the collector drops it.
 */
package com.lanmera.baseutil.cache;

import androidx.annotation.NonNull;

import java.lang.ref.Reference;

/**
 * 引用类型容器
 *
 *
 *
 */
public abstract class ReferenceCache<T> extends BaseCache<T> {

	private Reference<T> reference;

	@Override
	public synchronized void clear() {
		super.clear();
		this.reference = null;
	}

	@Override
	protected T load() {
		T value = create();
		this.reference = wrap(value);
		return value;
	}

	/**
	 * Returns null both before any load and after collection, which sends get() back to load().
	 */
	@Override
	protected T peek() {
		Reference<T> ref = this.reference;
		if (null != ref) {
			T value = ref.get();
			if (null != value) {
				return value;
			}
		}
		return null;
	}

	/**
	 * 创建 引用类型
	 * 
	 * @param v
	 *            实体
	 * @return 引用实体
	 */
	@NonNull
	protected abstract Reference<T> wrap(T v);
}
