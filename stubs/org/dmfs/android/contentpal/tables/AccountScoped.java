/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.tables;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.net.Uri;

import org.dmfs.android.contentpal.Table;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.views.BaseView;


/**
 * A table of a sync adapter's account: read and written as the sync adapter, rows inserted for the account.
 */
public final class AccountScoped<T> implements Table<T>
{
    private final Account account;
    private final Table<T> delegate;


    public AccountScoped(Account account, Table<T> delegate)
    {
        this.account = account;
        this.delegate = delegate;
    }


    @Override
    public Uri uri()
    {
        return delegate.uri().buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", account.name)
                .appendQueryParameter("account_type", account.type)
                .build();
    }


    @Override
    public ContentProviderOperation.Builder insertOperationBuilder(TransactionContext transactionContext)
    {
        return ContentProviderOperation.newInsert(uri()).withValue("account_name", account.name).withValue("account_type", account.type);
    }


    @Override
    public ContentProviderOperation.Builder updateOperationBuilder(TransactionContext transactionContext)
    {
        return ContentProviderOperation.newUpdate(uri());
    }


    @Override
    public ContentProviderOperation.Builder deleteOperationBuilder(TransactionContext transactionContext)
    {
        return ContentProviderOperation.newDelete(uri());
    }


    @Override
    public View<T> view(ContentProviderClient client)
    {
        return new BaseView<>(client, this);
    }
}
