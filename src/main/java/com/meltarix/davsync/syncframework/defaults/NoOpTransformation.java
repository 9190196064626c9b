/*
 * A tree transformation that yields no operations: hasNext always returns false, and next throws
 * NoSuchElementException as the Iterator contract requires.
 */
package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.TreeOperation;

import java.util.NoSuchElementException;

/**
 * An empty {@link TreeTransformation}.
 */
public final class NoOpTransformation<T> extends AbstractTreeTransformation
{
    @Override
    public TreeOperation<T> next()
    {
        throw new NoSuchElementException("NoOpTransformation doesn't have any next TreeOperation");
    }

    @Override
    public boolean hasNext()
    {
        return false;
    }
}
