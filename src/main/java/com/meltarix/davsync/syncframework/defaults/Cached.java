/*
 * Wraps a Lazy so that the delegate is asked on the first get and its result is reused afterwards.
 */
package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.carddav.addressbook.backend.Lazy;

import org.dmfs.httpessentials.exceptions.ProtocolError;
import org.dmfs.httpessentials.exceptions.ProtocolException;

import java.io.IOException;


/**
 * A {@link Lazy} that loads its value once.
 */
public final class Cached<T> implements Lazy<T>
{
    private final Lazy<T> delegate;
    private T value;


    public Cached(Lazy<T> delegate)
    {
        this.delegate = delegate;
    }


    @Override
    public T get() throws ProtocolException, ProtocolError, IOException
    {
        // A null result is not stored, so a delegate that returns null is asked again on every
        // call.
        if (value == null)
        {
            value = delegate.get();
        }
        return value;
    }
}
