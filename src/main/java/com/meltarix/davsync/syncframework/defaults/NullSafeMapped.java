/*
 * Maps an optional's value through a function; the result is present only when the source is
 * present and the function's result is non-null.
 */
package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.function.Function;
import org.dmfs.jems.optional.Optional;

import java.util.NoSuchElementException;


/**
 * The mapped value of an {@link Optional}, absent where the function gives null.
 */
public final class NullSafeMapped<F, T> implements Optional<T>
{
    private final Function<F, T> function;
    private final Optional<F> delegate;


    public NullSafeMapped(Function<F, T> function, Optional<F> delegate)
    {
        this.function = function;
        this.delegate = delegate;
    }


    @Override
    public boolean isPresent()
    {
        // Short-circuits, so delegate.value() is never called on an absent delegate.
        return delegate.isPresent() && function.value(delegate.value()) != null;
    }


    @Override
    public T value() throws NoSuchElementException
    {
        if (!isPresent())
        {
            throw new NoSuchElementException("No value");
        }
        // The function runs again here after isPresent already ran it, so each successful value()
        // calls it twice.
        return function.value(delegate.value());
    }
}
