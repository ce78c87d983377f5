/*
 * Contract for objects whose held value can be dropped with clear().
 */
package com.lanmera.baseutil.cache;

/**
 * 可清理的
 *
 *
 *
 */
public interface Clearable {

	void clear();

}
