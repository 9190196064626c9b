/*
 * A tree operation that opens an editor on the child directory with the given id, deletes that
 * directory there and commits the child editor.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;


/**
 * Deletes a child directory and commits that deletion.
 */
public final class DeleteSubDirectoryOperation<T> implements TreeOperation<T>
{
    private final Id<?> id;
    private final OnCommitCallback callback;


    public DeleteSubDirectoryOperation(Id<?> id)
    {
        // Without a callback, null is passed on to commit.
        this(id, null);
    }


    public DeleteSubDirectoryOperation(Id<?> id, OnCommitCallback callback)
    {
        this.id = id;
        this.callback = callback;
    }


    @Override
    public void apply(TreeEditor<T> editor) throws EditorException, RemoteException, OperationApplicationException, OutOfSyncException
    {
        // The deletion is made on the child's own editor, and commit is called on that editor
        // right away, with an empty version string and the callback, which may be null.
        TreeEditor<?> subtreeEditor = editor.subtreeEditor(id);
        subtreeEditor.delete();
        subtreeEditor.commit("", callback);
    }
}
