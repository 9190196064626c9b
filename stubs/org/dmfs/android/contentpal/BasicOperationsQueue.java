/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;


/**
 * An {@link OperationsQueue} that applies its operations to a {@link ContentProviderClient} on {@link #flush()}.
 */
public final class BasicOperationsQueue implements OperationsQueue
{
    private final ContentProviderClient client;
    private final TransactionContext transactionContext = new TransactionContext();
    private final ArrayList<ContentProviderOperation> batch = new ArrayList<>();


    public BasicOperationsQueue(ContentProviderClient client)
    {
        this.client = client;
    }


    @Override
    public void enqueue(Iterable<? extends Operation<?>> operations)
    {
        for (Operation<?> operation : operations)
        {
            transactionContext.moveTo(batch.size());
            batch.add(operation.contentOperationBuilder(transactionContext).build());
        }
    }


    @Override
    public void flush() throws RemoteException, OperationApplicationException
    {
        if (batch.isEmpty())
        {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(batch);
        batch.clear();
        try
        {
            transactionContext.committed(client.applyBatch(operations));
        }
        catch (RemoteException | OperationApplicationException | RuntimeException e)
        {
            transactionContext.rolledBack(operations);
            throw e;
        }
    }
}
