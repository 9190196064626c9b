/*
 * Gives the contact sync account-scoped views of three contacts provider tables: raw contacts,
 * data and groups. Each view is built fresh on every call from the same client and account. The
 * collection's sync token is kept in the account's SyncState under an element of this app's own
 * namespace. syncToken reads that entry, and updateSyncToken overwrites it.
 */
package com.meltarix.davsync.syncframework.android.addressbook.backend;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.provider.ContactsContract;

import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.tables.AccountScoped;
import org.dmfs.android.contentpal.tables.BaseTable;
import org.dmfs.android.syncstate.SyncState;
import org.dmfs.xmlobjects.ElementDescriptor;
import org.dmfs.xmlobjects.QualifiedName;
import org.dmfs.xmlobjects.builder.StringObjectBuilder;


/**
 * The {@link ContactsBackend} of an account: the contacts provider's tables as the account's sync adapter sees them;
 * the sync token is kept in the account's sync state.
 */
public final class AndroidContactsBackend implements ContactsBackend
{
    /**
     * The qualified name is the key the token is stored under, so changing it loses access to
     * tokens already stored.
     */
    private static final ElementDescriptor<String> SYNC_TOKEN = ElementDescriptor.register(
            QualifiedName.get("com.meltarix.davsync", "sync-token"), StringObjectBuilder.INSTANCE);

    private final ContentProviderClient client;
    private final SyncState syncState;
    private final Account account;


    public AndroidContactsBackend(ContentProviderClient client, SyncState syncState, Account account)
    {
        this.client = client;
        this.syncState = syncState;
        this.account = account;
    }


    @Override
    public View<ContactsContract.RawContacts> rawContacts()
    {
        // AccountScoped confines the view to this account's rows; a new view is built on each
        // call.
        return new AccountScoped<ContactsContract.RawContacts>(account, new BaseTable<>(ContactsContract.RawContacts.CONTENT_URI)).view(client);
    }


    @Override
    public View<ContactsContract.Data> data()
    {
        // The data table is scoped the same way, so only data rows belonging to this account are
        // seen.
        return new AccountScoped<ContactsContract.Data>(account, new BaseTable<>(ContactsContract.Data.CONTENT_URI)).view(client);
    }


    @Override
    public View<ContactsContract.Groups> groups()
    {
        // Groups are scoped to the account too.
        return new AccountScoped<ContactsContract.Groups>(account, new BaseTable<>(ContactsContract.Groups.CONTENT_URI)).view(client);
    }


    @Override
    public String syncToken()
    {
        return syncState.get(SYNC_TOKEN);
    }


    @Override
    public void updateSyncToken(String syncToken)
    {
        // Stored under the same element that syncToken reads, replacing the previous token.
        syncState.set(SYNC_TOKEN, syncToken);
    }
}
