/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.rowdata;

import android.content.ContentProviderOperation;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.jems.iterable.adapters.PresentValues;
import org.dmfs.jems.iterable.elementary.Seq;
import org.dmfs.jems.optional.Optional;


/**
 * Writes all the given row data.
 */
public final class Composite<T> implements RowData<T>
{
    private final Iterable<? extends RowData<T>> delegates;


    @SafeVarargs
    public Composite(RowData<T>... delegates)
    {
        this(new Seq<>(delegates));
    }


    @SafeVarargs
    public Composite(Optional<? extends RowData<T>>... delegates)
    {
        this(new PresentValues<>(new Seq<>(delegates)));
    }


    public Composite(Iterable<? extends RowData<T>> delegates)
    {
        this.delegates = delegates;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext transactionContext, ContentProviderOperation.Builder builder)
    {
        for (RowData<T> rowData : delegates)
        {
            builder = rowData.updatedBuilder(transactionContext, builder);
        }
        return builder;
    }
}
