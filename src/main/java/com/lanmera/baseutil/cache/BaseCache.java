package com.lanmera.baseutil.cache;

import androidx.annotation.Nullable;

/**
 * 可响应的值<br>
 * 内部通过 {@link Provider} 提供实现
 *
 *
 *
 */
public abstract class BaseCache<T> implements Clearable, Provider<T> {

	

	/**
	 * 清除缓存
	 */
	@Override
	public synchronized void clear() {
	}

	/**
	 * Checks without the lock first, then again under it, so only one thread calls load while the
	 * cache is empty. A null from load throws rather than being cached.
	 */
	@Override
	public final T get() {
		T value = peek();
		if (null != value) {
			return value;
		}
		synchronized (this) {
			value = peek();
			if (null != value) {
				return value;
			}
			value = load();
			if (null == value) {
				throw new NullPointerException("call onConstructor return null.");
			}
			// Wakes any thread waiting on this instance's monitor.
			notifyAll();
			return value;
		}
	}

	/**
	 * 创建值实体
	 * 
	 * @return 值实体
	 */
	protected abstract T create();

	/**
	 * 加载实体数据
	 * 
	 * @return 值
	 */
	protected abstract T load();

	/**
	 * 返回值，如果值为 空，返回 null
	 * 
	 * @return 值
	 */
	@Nullable
	protected abstract T peek();
}
