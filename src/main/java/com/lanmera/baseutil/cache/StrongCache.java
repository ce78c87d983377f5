/*
 * Holds the created value in a volatile field until clear(), so the unlocked peek() in get() sees
 * values published by load() on other threads.
 */
package com.lanmera.baseutil.cache;

import androidx.annotation.Nullable;

/**
 * 强引用（StrongReference）
 *
 *
 *
 */
public abstract class StrongCache<T> extends BaseCache<T> {

	private volatile T value;

	@Override
	public synchronized void clear() {
		super.clear();
		this.value = null;
		notifyAll();
	}

	@Override
	protected T load() {
		this.value = create();
		return this.value;
	}

	@Nullable
	@Override
	public T peek() {
		return this.value;
	}
}
