/*
 * Produces a value on demand; orElseGet and orElseThrow call it when empty.
 */
package com.xiaomi.commonlib.function;

@FunctionalInterface
public interface ValueSupplier<T> {
    T get();
}
