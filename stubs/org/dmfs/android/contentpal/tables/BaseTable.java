/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.tables;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.net.Uri;

import org.dmfs.android.contentpal.Table;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.views.BaseView;


/**
 * A table at a content URI.
 */
public final class BaseTable<T> implements Table<T>
{
    private final Uri uri;


    public BaseTable(Uri uri)
    {
        this.uri = uri;
    }


    @Override
    public Uri uri()
    {
        return uri;
    }


    @Override
    public ContentProviderOperation.Builder insertOperationBuilder(TransactionContext transactionContext)
    {
        return ContentProviderOperation.newInsert(uri);
    }


    @Override
    public ContentProviderOperation.Builder updateOperationBuilder(TransactionContext transactionContext)
    {
        return ContentProviderOperation.newUpdate(uri);
    }


    @Override
    public ContentProviderOperation.Builder deleteOperationBuilder(TransactionContext transactionContext)
    {
        return ContentProviderOperation.newDelete(uri);
    }


    @Override
    public View<T> view(ContentProviderClient client)
    {
        return new BaseView<>(client, this);
    }
}
