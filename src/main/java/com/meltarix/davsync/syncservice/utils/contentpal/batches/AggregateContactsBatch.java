/*
 * Builds a batch of contact operations from a query over raw contacts. The query returns only raw
 * contacts whose aggregation mode is not the default. For each one, two operations are emitted in
 * this order: a Put that resets its aggregation mode, then a BulkUpdate of that contact's data
 * rows. Joined flattens these pairs into one sequence. Once the batch has been applied, no row
 * matches the query, so building it again yields no operations.
 */
package com.meltarix.davsync.syncservice.utils.contentpal.batches;

import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata.IntegerRowData;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.Table;
import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.operations.BulkUpdate;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.predicates.AllOf;
import org.dmfs.android.contentpal.predicates.EqArg;
import org.dmfs.android.contentpal.predicates.Not;
import org.dmfs.android.contentpal.predicates.ReferringTo;
import org.dmfs.android.contentpal.projections.IdProjection;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;
import org.dmfs.iterables.decorators.DelegatingIterable;
import org.dmfs.jems.iterable.composite.Joined;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.jems.iterable.elementary.Seq;

/**
 * A batch of operations that resets the aggregation mode of raw contacts to the default and clears
 * {@code SYNC4} of their structured name rows.
 */
public final class AggregateContactsBatch extends DelegatingIterable<Operation<?>>
{
    /**
     * Uses the backend's raw contacts view together with the table behind its data view.
     */
    public AggregateContactsBatch(ContactsBackend backend)
    {
        this(backend.rawContacts(), backend.data().table());
    }


    /**
     * The Put writes to the queried raw contact row itself. The BulkUpdate sets SYNC4 to 0 only on
     * data rows that refer to that raw contact through RAW_CONTACT_ID and carry the structured
     * name MIME type. Other data rows of the contact are left alone.
     */
    public AggregateContactsBatch(View<ContactsContract.RawContacts> rawContacts, Table<ContactsContract.Data> data)
    {
        super(
                new Joined<>(
                        new Mapped<>(
                                rawContact -> new Seq<Operation<?>>(
                                        new Put<>(
                                                rawContact,
                                                new IntegerRowData<>(
                                                        ContactsContract.RawContacts.AGGREGATION_MODE,
                                                        ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)),
                                        new BulkUpdate<>(
                                                data,
                                                new IntegerRowData<>(ContactsContract.Contacts.Data.SYNC4, 0),
                                                new AllOf<>(
                                                        new ReferringTo<>(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, rawContact),
                                                        new EqArg<>(
                                                                ContactsContract.RawContacts.Data.MIMETYPE,
                                                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)))),
                                new QueryRowSet<>(
                                        rawContacts,
                                        new IdProjection<>(),
                                        // only raw contacts whose aggregation mode isn't the default yet
                                        new Not<>(new EqArg<>(
                                                ContactsContract.RawContacts.AGGREGATION_MODE,
                                                ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)))))
        );
    }
}
