package com.meltarix.davsync.syncframework.model;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;


/**
 * An operation on a tree, applied through a {@link TreeEditor}.
 */
public interface TreeOperation<T>
{
    void apply(TreeEditor<T> editor) throws EditorException, RemoteException, OperationApplicationException, OutOfSyncException;
}
