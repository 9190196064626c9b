/*
 * Puts one or more entities into the node of whatever editor it is applied to, without comparing
 * them with what the node already holds.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;

import org.dmfs.iterables.SingletonIterable;


/**
 * Puts entities into the editor's node.
 */
public final class PutEntityOperation<T> implements TreeOperation<T>
{
    private final Iterable<? extends Entity<?>> entities;


    public PutEntityOperation(Entity<?> entity)
    {
        // Wraps the single entity so both constructors share the loop in apply.
        this(new SingletonIterable<>(entity));
    }


    public PutEntityOperation(Iterable<? extends Entity<?>> entities)
    {
        this.entities = entities;
    }


    @Override
    public void apply(TreeEditor<T> editor)
    {
        // Entities are put in iteration order; an empty iterable puts nothing.
        for (Entity<?> entity : entities)
        {
            editor.putEntity(entity);
        }
    }
}
