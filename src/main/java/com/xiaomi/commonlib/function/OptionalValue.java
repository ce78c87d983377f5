/*
 * Optional holder that never stores null: one shared EMPTY instance means no value, and every
 * other instance wraps a non-null value, so presence is just value != null. filter, map and
 * flatMap return empty for an empty holder without calling the function, while the orElse methods
 * choose between the value and a fallback.
 */
package com.xiaomi.commonlib.function;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class OptionalValue<T> {
    private static final OptionalValue<?> EMPTY = new OptionalValue();
    private final T value;

    public static <T> OptionalValue<T> empty() {
        // The cast isn't checked at runtime; EMPTY's value is null, so the one instance serves
        // every T.
        return (OptionalValue<T>) EMPTY;
    }

    public static <T> OptionalValue<T> of(T value) {
        // of(null) throws NullPointerException from the constructor; ofNullable maps null to empty
        // instead.
        return new OptionalValue<>(value);
    }

    public static <T> OptionalValue<T> ofNullable(T value) {
        return value == null ? empty() : of(value);
    }

    public OptionalValue<T> filter(ValuePredicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        if (!isPresent()) {
            return this;
        }
        return predicate.test(value) ? this : empty();
    }

    public <U> OptionalValue<U> flatMap(ValueMapper<? super T, OptionalValue<U>> mapper) {
        Objects.requireNonNull(mapper);
        if (!isPresent()) {
            return empty();
        }
        // Unlike map, a mapper returning null throws NullPointerException here rather than giving
        // empty.
        return Objects.requireNonNull(mapper.apply(value));
    }

    public T get() {
        T value = this.value;
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public void ifPresent(ValueConsumer<? super T> action) {
        T value = this.value;
        if (value != null) {
            action.accept(value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OptionalValue)) {
            return false;
        }
        OptionalValue optionalValue = (OptionalValue) obj;
        // Empty holders are equal to each other; present values compare with their own equals.
        return Objects.equals(value, optionalValue.value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public <U> OptionalValue<U> map(ValueMapper<? super T, ? extends U> mapper) {
        Objects.requireNonNull(mapper);
        if (!isPresent()) {
            return empty();
        }
        // A null result becomes empty; e.g. of("a").map(s -> null) equals empty().
        return ofNullable(mapper.apply(value));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    public T orElse(T other) {
        T value = this.value;
        return value != null ? value : other;
    }

    public T orElseGet(ValueSupplier<? extends T> supplier) {
        T value = this.value;
        // supplier runs only when empty, and whatever it returns, even null, is returned.
        return value == null ? supplier.get() : value;
    }

    public <X extends Throwable> T orElseThrow(ValueSupplier<? extends X> exceptionSupplier) throws X {
        T value = this.value;
        if (value == null) {
            throw (X) exceptionSupplier.get();
        }
        return value;
    }

    @Override
    public String toString() {
        T value = this.value;
        return value != null ? String.format("Optional[%s]", value) : "Optional.empty";
    }

    private OptionalValue() {
        this.value = null;
    }

    private OptionalValue(T value) {
        this.value = Objects.requireNonNull(value);
    }
}
