/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.views;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.os.RemoteException;

import org.dmfs.android.contentpal.Predicate;
import org.dmfs.android.contentpal.Projection;
import org.dmfs.android.contentpal.Table;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.android.contentpal.View;
import org.dmfs.jems.optional.Optional;


/**
 * A {@link View} of a table through a {@link ContentProviderClient}.
 */
public final class BaseView<T> implements View<T>
{
    private final ContentProviderClient client;
    private final Table<T> table;


    public BaseView(ContentProviderClient client, Table<T> table)
    {
        this.client = client;
        this.table = table;
    }


    @Override
    public Table<T> table()
    {
        return table;
    }


    @Override
    public Cursor rows(Projection<? super T> projection, Predicate<? super T> predicate, Optional<String> sorting) throws RemoteException
    {
        TransactionContext context = new TransactionContext();
        return client.query(table.uri(), projection.toArray(), predicate.selection(context).toString(),
                predicate.arguments(context).toArray(new String[0]), sorting.isPresent() ? sorting.value() : null);
    }
}
