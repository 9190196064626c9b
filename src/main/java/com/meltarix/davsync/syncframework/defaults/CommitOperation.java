/*
 * A tree operation that commits the editor it is applied to, passing a version string and a
 * callback.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;

import org.dmfs.jems.single.Single;


/**
 * Commits the editor with a version.
 */
public final class CommitOperation<T> implements TreeOperation<T>
{
    private final Single<String> version;
    private final OnCommitCallback<T> callback;


    public CommitOperation(OnCommitCallback<T> callback)
    {
        // Without a version supplier, commit gets an empty version string.
        this(() -> "", callback);
    }


    public CommitOperation(Single<String> version, OnCommitCallback<T> callback)
    {
        this.version = version;
        this.callback = callback;
    }


    @Override
    public void apply(TreeEditor<T> editor) throws EditorException, RemoteException, OperationApplicationException
    {
        // The version is evaluated only when the operation is applied, not when it is built, so a
        // supplier can reflect state reached by earlier operations.
        editor.commit(version.value(), callback);
    }
}
