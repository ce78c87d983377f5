/*
 * Wraps the value in a WeakReference, so it lasts only while strongly held elsewhere; get() then
 * recreates it.
 */
package com.lanmera.baseutil.cache;

import androidx.annotation.NonNull;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 弱引用
 *
 *
 *
 */
public abstract class WeakCache<T> extends ReferenceCache<T> {

	@NonNull
	@Override
	protected Reference<T> wrap(T v) {
		return new WeakReference<T>(v);
	}

}
