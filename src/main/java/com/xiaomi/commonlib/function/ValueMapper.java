/*
 * One-argument function, used by identity, OptionalValue.map and flatMap.
 */
package com.xiaomi.commonlib.function;

@FunctionalInterface
public interface ValueMapper<T, R> {

    R apply(T value);
}
