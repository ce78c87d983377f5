package com.lanmera.baseutil.cache;

/**
 * 值提供者
 *
 *
 *
 */
public interface Provider<T> {

	/**
	 * 获得值
	 * 
	 * @return 值
	 */
	T get();
}
