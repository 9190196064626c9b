/*
 * Lists the raw contact columns to read: the row id, the server's source id, three sync adapter
 * columns, and the deleted and dirty flags.
 */
package com.meltarix.davsync.syncservice.utils.contentpal.projections;

import android.provider.ContactsContract;

import org.dmfs.android.contentpal.Projection;


/**
 * The raw contact columns the contact change sets read.
 */
public final class DefaultRawContactsProjection implements Projection<ContactsContract.RawContacts>
{
    @Override
    public String[] toArray()
    {
        // Android sets DIRTY on local edits and DELETED on local removals, so these two columns
        // show which rows still have changes to sync.
        return new String[] {
                ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.SOURCE_ID,
                ContactsContract.RawContacts.SYNC1,
                ContactsContract.RawContacts.SYNC2,
                ContactsContract.RawContacts.SYNC3,
                ContactsContract.RawContacts.DELETED,
                ContactsContract.RawContacts.DIRTY };
    }
}
