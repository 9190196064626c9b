package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.function.Function;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.single.Single;

import java.util.NoSuchElementException;


/**
 * The value of an {@link Optional} that must be present; when it is absent, the exception the given function makes
 * of the {@link NoSuchElementException} is thrown.
 */
public final class Expected<T> implements Single<T>
{
    private final Optional<T> optional;
    private final Function<? super RuntimeException, ? extends RuntimeException> exception;


    public Expected(Optional<T> optional, Function<? super RuntimeException, ? extends RuntimeException> exception)
    {
        this.optional = optional;
        this.exception = exception;
    }


    @Override
    public T value()
    {
        try
        {
            return optional.value();
        }
        catch (NoSuchElementException e)
        {
            throw exception.value(e);
        }
    }
}
