package com.meltarix.davsync.syncframework.defaults;

/**
 * A procedure that may throw.
 */
public interface FragileProcedure<T, E extends Exception>
{
    void process(T arg) throws E;
}
