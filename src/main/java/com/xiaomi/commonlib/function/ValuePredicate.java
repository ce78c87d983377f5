/*
 * Boolean test on a value; OptionalValue.filter keeps the value when true.
 */
package com.xiaomi.commonlib.function;

@FunctionalInterface
public interface ValuePredicate<T> {

    boolean test(T value);
}
