/*
 * Reads the UID of a raw contact from its SYNC2 column, the same column NewContactEditor writes
 * the uid into.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.entities;

import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Uid;

import org.dmfs.android.contentpal.RowDataSnapshot;


/**
 * The UID of a raw contact, kept in SYNC2.
 */
public final class AndroidUid implements Uid
{
    private final RowDataSnapshot<ContactsContract.RawContacts> rawContact;


    public AndroidUid(RowDataSnapshot<ContactsContract.RawContacts> rawContact)
    {
        this.rawContact = rawContact;
    }


    @Override
    public String uid()
    {
        // Calls value() on the SYNC2 optional, so SYNC2 is expected to be present on the raw
        // contact row.
        return rawContact.data(ContactsContract.RawContacts.SYNC2, v -> v).value();
    }
}
