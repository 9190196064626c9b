/*
 * Base for functions that only pass each argument to a fixed delegate; value is final, so
 * subclasses supply only the delegate.
 */
package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.function.Function;


/**
 * A {@link Function} that delegates to another one.
 */
public abstract class DelegatingFunction<T, R> implements Function<T, R>
{
    private final Function<? super T, ? extends R> delegate;


    public DelegatingFunction(Function<? super T, ? extends R> delegate)
    {
        this.delegate = delegate;
    }


    @Override
    public final R value(T argument)
    {
        return delegate.value(argument);
    }
}
