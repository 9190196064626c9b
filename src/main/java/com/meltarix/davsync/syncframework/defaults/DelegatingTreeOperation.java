/*
 * Base for tree operations that hand the editor straight to a fixed delegate operation. apply is
 * final, so subclasses only choose which operation to wrap.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;


/**
 * A {@link TreeOperation} that delegates to another one.
 */
public abstract class DelegatingTreeOperation<T> implements TreeOperation<T>
{
    private final TreeOperation<T> delegate;


    public DelegatingTreeOperation(TreeOperation<T> delegate)
    {
        this.delegate = delegate;
    }


    @Override
    public final void apply(TreeEditor<T> editor) throws EditorException, RemoteException, OperationApplicationException, OutOfSyncException
    {
        delegate.apply(editor);
    }
}
