package com.meltarix.davsync.syncframework.model;

/**
 * The type of a node.
 */
public interface Type<T>
{
    Id<T> idOf(T item);

    boolean valuesEqual(T item1, T item2);
}
