/*
 * Callback taking one value and returning nothing; OptionalValue.ifPresent invokes it.
 */
package com.xiaomi.commonlib.function;

@FunctionalInterface
public interface ValueConsumer<T> {

    void accept(T value);
}
