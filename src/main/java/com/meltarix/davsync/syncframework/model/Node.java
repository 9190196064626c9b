package com.meltarix.davsync.syncframework.model;

/**
 * A node of a tree.
 */
public interface Node<T>
{
    Id<T> id();
}
