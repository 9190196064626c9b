/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

import android.content.OperationApplicationException;
import android.os.RemoteException;


/**
 * Collects operations and applies them in batches.
 */
public interface OperationsQueue
{
    void enqueue(Iterable<? extends Operation<?>> operations) throws RemoteException, OperationApplicationException;

    void flush() throws RemoteException, OperationApplicationException;
}
