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
import org.dmfs.android.contentpal.predicates.EqArg;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;

import java.util.Iterator;


/**
 * The raw contacts marked dirty.
 */
public final class Dirty<T extends ContactsContract.RawContacts> implements RowSet<ContactsContract.RawContacts>
{
    private final View<ContactsContract.RawContacts> view;
    private final Projection<? super ContactsContract.RawContacts> projection;


    public Dirty(View<ContactsContract.RawContacts> view, Projection<? super ContactsContract.RawContacts> projection)
    {
        this.view = view;
        this.projection = projection;
    }


    @Override
    public Iterator<RowSnapshot<ContactsContract.RawContacts>> iterator()
    {
        return new QueryRowSet<>(view, projection, new EqArg<>(ContactsContract.RawContacts.DIRTY, 1)).iterator();
    }
}
