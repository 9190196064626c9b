package com.meltarix.davsync.syncframework.android.addressbook.backend;

import android.provider.ContactsContract;

import org.dmfs.android.contentpal.View;


/**
 * The contacts provider's tables of one account, as its sync adapter sees them, and the account's sync token.
 */
public interface ContactsBackend
{
    View<ContactsContract.RawContacts> rawContacts();

    View<ContactsContract.Data> data();

    View<ContactsContract.Groups> groups();

    String syncToken();

    void updateSyncToken(String syncToken);
}
