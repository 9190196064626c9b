/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.operations;

import android.content.ContentProviderOperation;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.Table;

/**
 * Inserts a row.
 */
public final class Insert<T> implements Operation<T>
{
    private final Table<T> table;
    private final RowData<T> rowData;

    public Insert(Table<T> table, RowData<T> rowData)
    {
        this.table = table;
        this.rowData = rowData;
    }


    @Override
    public ContentProviderOperation.Builder contentOperationBuilder(TransactionContext transactionContext)
    {
        return rowData.updatedBuilder(transactionContext, table.insertOperationBuilder(transactionContext));
    }
}
