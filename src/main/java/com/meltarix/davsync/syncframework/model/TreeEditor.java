/*
 * Edits one node: deletes the node, or its entities by id or by hash id, puts entities, opens
 * editors for child nodes, and commits with a version and a callback.
 */
package com.meltarix.davsync.syncframework.model;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;


/**
 * Changes one node of a tree. Nothing is written before {@link #commit(String, OnCommitCallback)}.
 */
public interface TreeEditor<T>
{
    void delete();

    <V> void deleteEntity(Id<V> id);

    /**
     * Deletes by HashId, for entities matched by their hash rather than by their Id.
     */
    void deleteEntity(HashId hashId);

    <V> void putEntity(Entity<V> entity);

    <V> TreeEditor<V> subtreeEditor(Id<V> id) throws OutOfSyncException;

    void commit(String version, OnCommitCallback<T> callback) throws EditorException, RemoteException, OperationApplicationException;
}
