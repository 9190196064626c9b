/*
 * Stand-in for contactspal (org.dmfs:contactspal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contactspal.rowsets;

import android.provider.ContactsContract;

import org.dmfs.android.contentpal.Projection;
import org.dmfs.android.contentpal.RowSet;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.predicates.ReferringTo;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;

import java.util.Iterator;


/**
 * The data rows of a raw contact.
 */
public final class RawContactDataRows implements RowSet<ContactsContract.Data>
{
    private final View<ContactsContract.Data> view;
    private final Projection<? super ContactsContract.Data> projection;
    private final RowSnapshot<ContactsContract.RawContacts> rawContact;


    public RawContactDataRows(View<ContactsContract.Data> view, Projection<? super ContactsContract.Data> projection, RowSnapshot<ContactsContract.RawContacts> rawContact)
    {
        this.view = view;
        this.projection = projection;
        this.rawContact = rawContact;
    }


    @Override
    public Iterator<RowSnapshot<ContactsContract.Data>> iterator()
    {
        return new QueryRowSet<>(view, projection, new ReferringTo<>(ContactsContract.Data.RAW_CONTACT_ID, rawContact)).iterator();
    }
}
