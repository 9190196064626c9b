package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.single.Single;


/**
 * The value of an {@link Optional}, null where it is absent.
 */
public final class Nullable<T> implements Single<T>
{
    private final Optional<T> optional;


    public Nullable(Optional<T> optional)
    {
        this.optional = optional;
    }


    @Override
    public T value()
    {
        return optional.isPresent() ? optional.value() : null;
    }
}
