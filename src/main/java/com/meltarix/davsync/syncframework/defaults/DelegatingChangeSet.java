/*
 * A change set built from two suppliers, one for its id and one for its tree transformation.
 * Subclasses only choose those suppliers, since both accessors are final.
 */
package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.jems.single.Single;


/**
 * A {@link ChangeSet} of an id and a transformation supplier.
 */
public abstract class DelegatingChangeSet<T> implements ChangeSet<T>
{
    private final Single<Id<T>> id;
    private final Single<TreeTransformation<T>> transformation;


    public DelegatingChangeSet(Single<Id<T>> id, Single<TreeTransformation<T>> transformation)
    {
        this.id = id;
        this.transformation = transformation;
    }


    @Override
    public final Id<T> id()
    {
        // The supplier is asked on every call; nothing is stored here, so repeated calls may build
        // new objects.
        return id.value();
    }


    @Override
    public final TreeTransformation<T> treeTransformation()
    {
        return transformation.value();
    }
}
