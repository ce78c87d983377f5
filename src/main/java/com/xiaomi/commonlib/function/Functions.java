/*
 * Supplies a generic identity mapper that returns each value unchanged.
 */
package com.xiaomi.commonlib.function;

public final class Functions {
    public static <T> ValueMapper<T, T> identity() {
        return value -> value;
    }
}
