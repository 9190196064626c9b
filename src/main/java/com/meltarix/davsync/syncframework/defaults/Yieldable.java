/*
 * Presents an iterable of operations as an Iterable<Operation<?>>, taking a fresh iterator of the
 * source on each call and passing its elements through unchanged.
 */
package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.android.contentpal.Operation;

import java.util.Iterator;


/**
 * Operations after which the batch may yield to others.
 */
public final class Yieldable implements Iterable<Operation<?>>
{
    private final Iterable<? extends Operation<?>> operations;


    public Yieldable(Iterable<? extends Operation<?>> operations)
    {
        this.operations = operations;
    }


    @Override
    public Iterator<Operation<?>> iterator()
    {
        Iterator<? extends Operation<?>> delegate = operations.iterator();
        // The wrapper only widens the wildcard element type; it adds no remove, so Iterator's
        // default remove throws UnsupportedOperationException.
        return new Iterator<Operation<?>>()
        {
            @Override
            public boolean hasNext()
            {
                return delegate.hasNext();
            }


            @Override
            public Operation<?> next()
            {
                return delegate.next();
            }
        };
    }
}
