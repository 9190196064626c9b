/*
 * Holds a value that may be absent. A single shared instance stands for every empty one: of()
 * refuses null, while ofNullable() maps null to that shared instance. getValue() throws instead of
 * returning null.
 */
package com.meltarix.portal.android.lib.util;

import androidx.annotation.Nullable;

/**
 * A value that may be absent.
 */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    @Nullable
    private final T value;

    private Optional(@Nullable T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // The unchecked cast cannot hand out a value of the wrong type, because the shared
        // instance holds none.
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new IllegalArgumentException("No value given");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(@Nullable T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    /**
     * @throws IllegalStateException when no value is present
     */
    public T getValue() {
        if (value == null) {
            throw new IllegalStateException("No value present");
        }
        return value;
    }
}
