/*
 * Derives one Single from another by passing the delegate's value through a function. Nothing runs
 * until value() is called, and each call reads the delegate and applies the function again.
 */
package com.meltarix.davsync.syncservice.utils;

import org.dmfs.jems.function.Function;
import org.dmfs.jems.single.Single;


/**
 * A {@link Single} of the mapped value of another.
 */
public final class MappedSingle<F, T> implements Single<T>
{
    private final Function<? super F, ? extends T> function;
    private final Single<? extends F> delegate;


    public MappedSingle(Function<? super F, ? extends T> function, Single<? extends F> delegate)
    {
        this.function = function;
        this.delegate = delegate;
    }


    @Override
    public T value()
    {
        return function.value(delegate.value());
    }
}
