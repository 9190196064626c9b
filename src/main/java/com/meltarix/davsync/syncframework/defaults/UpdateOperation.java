/*
 * Puts each new entity into the editor's node unless it matches its old counterpart, which comes
 * either from an old directory looked up by id or from one fixed old entity. Matching uses
 * valuesEqual of the type of the new entity's id.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;

import org.dmfs.iterables.SingletonIterable;


/**
 * Puts the new entities that differ from the old ones.
 */
public final class UpdateOperation<T> implements TreeOperation<T>
{
    private final Directory<?> old;
    private final Iterable<? extends Entity<?>> entities;
    private final Entity<?> oldEntity;


    public UpdateOperation(Entity<?> old, Entity<?> entity)
    {
        // With this constructor the single new entity is compared against the given old entity
        // only.
        this.old = null;
        this.oldEntity = old;
        this.entities = new SingletonIterable<>(entity);
    }


    public UpdateOperation(Directory<?> old, Iterable<? extends Entity<?>> entities)
    {
        this.old = old;
        this.oldEntity = null;
        this.entities = entities;
    }


    @Override
    public void apply(TreeEditor<T> editor)
    {
        for (Entity<?> entity : entities)
        {
            Id<?> id = entity.id();
            // In directory mode an id missing from old falls back to oldEntity, which is null
            // there, so entities the old directory lacks are always put.
            Entity<?> previous = old != null && old.contains(id) ? old.entity(id) : oldEntity;
            if (previous == null || !valuesEqual(id, previous, entity))
            {
                editor.putEntity(entity);
            }
        }
    }


    @SuppressWarnings("unchecked")
    private static <V> boolean valuesEqual(Id<V> id, Entity<?> a, Entity<?> b)
    {
        // Passes both entities to the type's valuesEqual; a NamedType always answers false, so its
        // entities are always put, while a ValueType puts them only when their text values differ.
        return id.type().valuesEqual((V) a, (V) b);
    }
}
