package com.meltarix.davsync.syncframework.model;

/**
 * The identity of a node of a given {@link Type}. Its {@code toString()} is the id's string form.
 */
public interface Id<T>
{
    Type<T> type();

    HashId hashId();
}
