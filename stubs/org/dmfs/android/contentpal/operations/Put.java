/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.operations;

import android.content.ContentProviderOperation;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.RowSnapshot;

/**
 * Writes the data into a row, inserting it if it is virtual.
 */
public final class Put<T> implements Operation<T>
{
    private final RowSnapshot<T> rowSnapshot;
    private final RowData<T> rowData;

    public Put(RowSnapshot<T> rowSnapshot, RowData<T> rowData)
    {
        this.rowSnapshot = rowSnapshot;
        this.rowData = rowData;
    }


    @Override
    public ContentProviderOperation.Builder contentOperationBuilder(TransactionContext transactionContext)
    {
        return rowData.updatedBuilder(transactionContext, rowSnapshot.putOperationBuilder(transactionContext));
    }
}
