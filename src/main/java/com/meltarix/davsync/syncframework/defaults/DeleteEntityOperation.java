/*
 * A tree operation that deletes each entity named by the given ids from the editor it is applied
 * to.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;


/**
 * Deletes entities by id.
 */
public final class DeleteEntityOperation<T> implements TreeOperation<T>
{
    private final Iterable<Id<?>> ids;


    public DeleteEntityOperation(Iterable<Id<?>> ids)
    {
        this.ids = ids;
    }


    @Override
    public void apply(TreeEditor<T> editor)
    {
        // The ids are handled in iteration order, and an empty iterable leaves the editor
        // unchanged. Committing is left to a later operation.
        for (Id<?> id : ids)
        {
            editor.deleteEntity(id);
        }
    }
}
