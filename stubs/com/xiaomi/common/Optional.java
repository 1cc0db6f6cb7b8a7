/*
 * Stand-in for com.xiaomi.common.Optional of the AI engine's API library (not served by any
 * registry). Written from the callers in com.xiaomi.ai and the engine client: an optional value
 * that is either present (holds a non-null value) or absent. The shared absent value is reached
 * under the names the callers use (EMPTY, empty, absent, ABSENT, b); of/c/ofNullable and the
 * constructor all give an absent value for null. Jackson support (present values written as the
 * value itself, absent ones left out) comes from com.xiaomi.ext.ActivityResultCallback.
 */
package com.xiaomi.common;

import java.util.NoSuchElementException;

public final class Optional<T> {

    /** The shared absent value; raw so that it can stand for any Optional<X>. */
    @SuppressWarnings("rawtypes")
    public static final Optional EMPTY = new Optional<>(null);
    @SuppressWarnings("rawtypes")
    public static final Optional empty = EMPTY;
    @SuppressWarnings("rawtypes")
    public static final Optional absent = EMPTY;
    @SuppressWarnings("rawtypes")
    public static final Optional ABSENT = EMPTY;
    @SuppressWarnings("rawtypes")
    public static final Optional b = EMPTY;

    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> of(T value) {
        return value == null ? (Optional<T>) EMPTY : new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return of(value);
    }

    public static <T> Optional<T> c(T value) {
        return of(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public boolean b() {
        return isPresent();
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T a() {
        return get();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Optional && java.util.Objects.equals(value, ((Optional<?>) o).value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value == null ? "Optional.EMPTY" : "Optional[" + value + "]";
    }
}
