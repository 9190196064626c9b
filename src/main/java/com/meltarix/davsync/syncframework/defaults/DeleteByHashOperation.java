/*
 * A tree operation that deletes each entity named by the given hash ids from the editor it is
 * applied to.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;


/**
 * Deletes entities by hash id.
 */
public final class DeleteByHashOperation<T> implements TreeOperation<T>
{
    private final Iterable<HashId> hashIds;


    public DeleteByHashOperation(Iterable<HashId> hashIds)
    {
        this.hashIds = hashIds;
    }


    @Override
    public void apply(TreeEditor<T> editor)
    {
        // Deletions are issued in the iteration order of hashIds. An empty iterable deletes
        // nothing, and this operation does not commit.
        for (HashId hashId : hashIds)
        {
            editor.deleteEntity(hashId);
        }
    }
}
