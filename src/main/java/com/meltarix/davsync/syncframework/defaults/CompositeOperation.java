/*
 * Applies the given tree operations one after another to the same editor, so several steps can act
 * as one operation.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;


/**
 * Applies the given operations in order.
 */
public final class CompositeOperation<T> implements TreeOperation<T>
{
    private final TreeOperation<T>[] operations;


    @SafeVarargs
    public CompositeOperation(TreeOperation<T>... operations)
    {
        this.operations = operations;
    }


    @Override
    public void apply(TreeEditor<T> editor) throws EditorException, RemoteException, OperationApplicationException, OutOfSyncException
    {
        // The operations run in array order. An exception from one of them ends the loop, so the
        // later ones never run. With no operations, the editor is left untouched.
        for (TreeOperation<T> operation : operations)
        {
            operation.apply(editor);
        }
    }
}
