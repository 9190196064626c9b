/*
 * One committable step of changing a directory; Directory.transactions yields them, and the sync
 * adapters commit each in iteration order.
 */
package com.meltarix.davsync.syncframework.model;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;


/**
 * One step of changing a {@link Directory}.
 */
public interface Transaction<T>
{
    void commit() throws EditorException, RemoteException, OperationApplicationException, OutOfSyncException;
}
