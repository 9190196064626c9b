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

import java.util.HashMap;


/**
 * A row that doesn't exist yet: its first put inserts it, later operations refer to it.
 */
public final class VirtualRowSnapshot<T> implements RowSnapshot<T>
{
    private final Table<T> table;


    public VirtualRowSnapshot(Table<T> table)
    {
        this.table = table;
    }


    @Override
    public RowDataSnapshot<T> values()
    {
        return new ValuesRowDataSnapshot<>(new HashMap<>());
    }


    @Override
    public ContentProviderOperation.Builder putOperationBuilder(TransactionContext transactionContext)
    {
        Long id = transactionContext.id(this);
        if (id != null)
        {
            return table.updateOperationBuilder(transactionContext).withSelection(BaseColumns._ID + "=?", new String[] { String.valueOf(id) });
        }
        transactionContext.inserted(this);
        return table.insertOperationBuilder(transactionContext);
    }


    @Override
    public ContentProviderOperation.Builder deleteOperationBuilder(TransactionContext transactionContext)
    {
        return table.deleteOperationBuilder(transactionContext).withSelection(BaseColumns._ID + "=?", new String[] { String.valueOf(id(transactionContext)) });
    }


    @Override
    public ContentProviderOperation.Builder builderWithReferenceData(TransactionContext transactionContext, ContentProviderOperation.Builder builder, String column)
    {
        Integer backReference = transactionContext.backReference(this);
        return backReference != null ? builder.withValueBackReference(column, backReference) : builder.withValue(column, id(transactionContext));
    }


    @Override
    public long id(TransactionContext transactionContext)
    {
        Long id = transactionContext.id(this);
        if (id == null)
        {
            throw new IllegalStateException("Row not inserted yet");
        }
        return id;
    }
}
