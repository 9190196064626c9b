package com.meltarix.davsync.syncframework.android;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.net.Uri;

import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.tables.AccountScoped;
import org.dmfs.android.contentpal.tables.BaseTable;


/**
 * Makes the provider's tables those of the sync adapter of an account: its rows only, written as the sync adapter.
 */
public final class SyncDecorator
{
    private final ContentProviderClient client;
    private final Account account;


    public SyncDecorator(ContentProviderClient client, Account account)
    {
        this.client = client;
        this.account = account;
    }


    public <T> View<T> view(Uri uri)
    {
        return new AccountScoped<T>(account, new BaseTable<>(uri)).view(client);
    }
}
