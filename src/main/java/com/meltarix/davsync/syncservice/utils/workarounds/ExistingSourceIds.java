/*
 * Lists the SOURCE_ID of every raw contact in the given view, sorted by that column. Rows whose
 * SOURCE_ID has no value are dropped, so the result holds only present ids.
 */
package com.meltarix.davsync.syncservice.utils.workarounds;

import android.provider.ContactsContract;

import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.predicates.AnyOf;
import org.dmfs.android.contentpal.projections.MultiProjection;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;
import org.dmfs.android.contentpal.views.Sorted;
import org.dmfs.iterables.decorators.DelegatingIterable;
import org.dmfs.jems.iterable.adapters.PresentValues;
import org.dmfs.jems.iterable.decorators.Mapped;

public final class ExistingSourceIds extends DelegatingIterable<String>
{
    /**
     * All the sourceids visible through the given view.
     */
    public ExistingSourceIds(View<ContactsContract.RawContacts> rawContacts)
    {
        // The query projects only the SOURCE_ID column. Each row snapshot is mapped to an optional
        // id, and PresentValues keeps just the ids that exist, in the order the sorted view
        // returns them.
        super(
                new PresentValues<>(
                        new Mapped<>(
                                snapshot -> snapshot.values().data(ContactsContract.RawContacts.SOURCE_ID, sourceid -> sourceid),
                                new QueryRowSet<>(
                                        new Sorted<>(ContactsContract.RawContacts.SOURCE_ID, rawContacts),
                                        new MultiProjection<>(ContactsContract.RawContacts.SOURCE_ID),
                                        new AnyOf<>()))));
    }
}
