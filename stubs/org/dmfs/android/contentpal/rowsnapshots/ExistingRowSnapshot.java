/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.rowsnapshots;

import android.content.ContentProviderOperation;
import android.provider.BaseColumns;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.Table;
import org.dmfs.android.contentpal.TransactionContext;


/**
 * A row that exists in its table, known by its id.
 */
public final class ExistingRowSnapshot<T> implements RowSnapshot<T>
{
    private final Table<T> table;
    private final long id;
    private final RowDataSnapshot<T> values;


    public ExistingRowSnapshot(Table<T> table, long id, RowDataSnapshot<T> values)
    {
        this.table = table;
        this.id = id;
        this.values = values;
    }


    @Override
    public RowDataSnapshot<T> values()
    {
        return values;
    }


    @Override
    public ContentProviderOperation.Builder putOperationBuilder(TransactionContext transactionContext)
    {
        return table.updateOperationBuilder(transactionContext).withSelection(BaseColumns._ID + "=?", new String[] { String.valueOf(id) });
    }


    @Override
    public ContentProviderOperation.Builder deleteOperationBuilder(TransactionContext transactionContext)
    {
        return table.deleteOperationBuilder(transactionContext).withSelection(BaseColumns._ID + "=?", new String[] { String.valueOf(id) });
    }


    @Override
    public ContentProviderOperation.Builder builderWithReferenceData(TransactionContext transactionContext, ContentProviderOperation.Builder builder, String column)
    {
        return builder.withValue(column, id);
    }


    @Override
    public long id(TransactionContext transactionContext)
    {
        return id;
    }


    @Override
    public boolean equals(Object o)
    {
        return o instanceof ExistingRowSnapshot && ((ExistingRowSnapshot<?>) o).id == id && ((ExistingRowSnapshot<?>) o).table.uri().equals(table.uri());
    }


    @Override
    public int hashCode()
    {
        return (int) id;
    }
}
