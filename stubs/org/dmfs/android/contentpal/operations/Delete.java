/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.operations;

import android.content.ContentProviderOperation;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.android.contentpal.RowSnapshot;

/**
 * Deletes a row.
 */
public final class Delete<T> implements Operation<T>
{
    private final RowSnapshot<T> rowSnapshot;

    public Delete(RowSnapshot<T> rowSnapshot)
    {
        this.rowSnapshot = rowSnapshot;
    }


    @Override
    public ContentProviderOperation.Builder contentOperationBuilder(TransactionContext transactionContext)
    {
        return rowSnapshot.deleteOperationBuilder(transactionContext);
    }
}
