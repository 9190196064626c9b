package com.meltarix.davsync.syncservice.utils.workarounds;

import android.os.Build;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata.IntegerRowData;
import com.meltarix.davsync.syncservice.carddav.CardDavSource;

import java.util.Collections;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.operations.Insert;
import org.dmfs.android.contentpal.rowdata.CharSequenceRowData;
import org.dmfs.android.contentpal.rowdata.Composite;
import org.dmfs.android.syncstate.SyncState;
import org.dmfs.iterables.EmptyIterable;
import org.dmfs.iterables.decorators.DelegatingIterable;
import org.dmfs.jems.function.elementary.DiffMap;
import org.dmfs.jems.iterable.adapters.PresentValues;
import org.dmfs.jems.iterable.composite.Diff;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.NullSafe;
import org.dmfs.jems.optional.elementary.Present;
import org.dmfs.jems.single.combined.Backed;

/**
 * On any manufacturer other than Samsung this is empty.
 */
public final class RestoreSourceIdsProcedure extends DelegatingIterable<Operation<ContactsContract.RawContacts>>
{
    /**
     * A procedure to restore locally stored source ids that are missing on the contacts provider.
     */
    public RestoreSourceIdsProcedure(View<ContactsContract.RawContacts> rawContactsView, SyncState state)
    {
        // Compares the stored source ids with the ones currently in the provider. Diff needs both
        // sorted ascending by String::compareTo. A stored id with no existing match becomes an
        // Insert of a raw contact that carries that id, has empty SYNC1 to SYNC3 and disabled
        // aggregation, and is flagged DELETED and DIRTY, so a later sync sees it as a local deletion
        // of that id. Ids on both sides, or only in the provider, produce nothing. With no list in the
        // sync state, the stored side is empty and nothing is restored.
        super( !"Samsung".equalsIgnoreCase(Build.MANUFACTURER) ? EmptyIterable.instance() : new Mapped<String, Operation<ContactsContract.RawContacts>>(
                missingSourceId -> new Insert<>(
                        rawContactsView.table(),
                        new Composite<>(
                                new CharSequenceRowData<>(ContactsContract.RawContacts.SOURCE_ID, missingSourceId.toString()),
                                new CharSequenceRowData<>(ContactsContract.RawContacts.SYNC1, ""),
                                new CharSequenceRowData<>(ContactsContract.RawContacts.SYNC2, ""),
                                new CharSequenceRowData<>(ContactsContract.RawContacts.SYNC3, ""),
                                new IntegerRowData<>(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED),
                                new IntegerRowData<>(ContactsContract.RawContacts.DELETED, 1),
                                new IntegerRowData<>(ContactsContract.RawContacts.DIRTY, 1))),
                new PresentValues<>(
                        new Mapped<>(
                                new DiffMap<>(
                                        (storedSourceId, existingSourceId) -> new Absent<>(), // still present, nothing to restore
                                        Present::new,
                                        existingSourceId -> new Absent<>()),
                                new Diff<>(
                                        new Backed<>(
                                                new NullSafe<>(state.get(CardDavSource.SOURCE_IDS)),
                                                Collections.<String>emptyList()).value(),
                                        new ExistingSourceIds(rawContactsView),
                                        String::compareTo)))));
    }
}
