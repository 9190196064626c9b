package com.meltarix.davsync.syncframework.defaults;

/**
 * A {@link FragileProcedure} that only throws its argument.
 *
 * @param <E>
 *         The type of exception that may be thrown.
 */
public final class Throw<E extends Exception> implements FragileProcedure<E, E>
{
    @Override
    public void process(E e) throws E
    {
        // Rethrows the given exception unchanged, so failures propagate.
        throw e;
    }
}
