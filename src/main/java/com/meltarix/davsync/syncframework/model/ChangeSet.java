package com.meltarix.davsync.syncframework.model;

/**
 * The changes of one node.
 */
public interface ChangeSet<T>
{
    Id<T> id();

    TreeTransformation<T> treeTransformation();
}
