/*
 * Wraps the value in a SoftReference; after collection under memory pressure, get() creates it
 * again.
 */
package com.lanmera.baseutil.cache;

import androidx.annotation.NonNull;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * 软引用（SoftReference）
 *
 *
 *
 */
public abstract class SoftCache<T> extends ReferenceCache<T> {

	@NonNull
	@Override
	protected Reference<T> wrap(T v) {
		return new SoftReference<T>(v);
	}
}
