/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.operations;

import android.content.ContentProviderOperation;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.android.contentpal.Predicate;
import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.Table;

/**
 * Updates all rows of a table that satisfy the predicate.
 */
public final class BulkUpdate<T> implements Operation<T>
{
    private final Table<T> table;
    private final RowData<T> rowData;
    private final Predicate<? super T> predicate;

    public BulkUpdate(Table<T> table, RowData<T> rowData, Predicate<? super T> predicate)
    {
        this.table = table;
        this.rowData = rowData;
        this.predicate = predicate;
    }


    @Override
    public ContentProviderOperation.Builder contentOperationBuilder(TransactionContext transactionContext)
    {
        return rowData.updatedBuilder(transactionContext, table.updateOperationBuilder(transactionContext)
                .withSelection(predicate.selection(transactionContext).toString(), predicate.arguments(transactionContext).toArray(new String[0])));
    }
}
