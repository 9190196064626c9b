/*
 * Builds the change set for a raw contact that has not been synced yet. It puts the entity of
 * every data row plus a UID entity read from the raw contact row, and it deletes nothing. The id
 * is a string id built from the SYNC2 column, not a source URI. After a successful commit the
 * callback enqueues one yieldable batch. That batch writes the raw contact's meta data, including
 * the id the commit assigned, and sets SYNC2 to DATA_VERSION plus one on each data row. Commit
 * failures are handed to Throw.
 */
package com.meltarix.davsync.syncframework.android.contacts;

import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.addressbook.backend.FullDataProjection;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata.IntegerRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.RowDataEntityFunction;
import com.meltarix.davsync.syncframework.android.contacts.data.entities.AndroidUid;
import com.meltarix.davsync.syncframework.android.contacts.rowdata.MetaRowData;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.CommitOperation;
import com.meltarix.davsync.syncframework.defaults.CompositeOperation;
import com.meltarix.davsync.syncframework.defaults.DelegatingChangeSet;
import com.meltarix.davsync.syncframework.defaults.PutEntityOperation;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.defaults.Throw;
import com.meltarix.davsync.syncframework.defaults.Yieldable;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contactspal.rowsets.RawContactDataRows;
import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.iterables.SingletonIterable;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.iterable.adapters.PresentValues;
import org.dmfs.jems.iterable.composite.Joined;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.jems.optional.Optional;

/**
 * The change set of an unsynced {@link Contact}.
 */
public final class UnsyncedContactChangeSet extends DelegatingChangeSet<Contact>
{

    public UnsyncedContactChangeSet(
            RowSnapshot<RawContacts> rawContactRow,
            ContactsBackend backend,
            OperationsQueue operationsQueue)
    {
        // Binds the entity function to the backend, and loads this raw contact's data rows from
        // the backend's data table using the full data projection.
        this(
                rawContactRow,
                new RowDataEntityFunction(backend),
                new RawContactDataRows(backend.data(), FullDataProjection.INSTANCE, rawContactRow),
                operationsQueue);
    }


    public UnsyncedContactChangeSet(
            RowSnapshot<RawContacts> rawContactRow,
            Function<RowDataSnapshot<Data>, Optional<Entity<?>>> rowDataToEntity,
            Iterable<RowSnapshot<Data>> dataRows,
            OperationsQueue operationsQueue)
    {
        // SYNC2 must hold a value, because value() on an absent optional fails when the id is
        // requested.
        super(
                () -> new StringId<Contact>(Contact.TYPE, rawContactRow.values().data(RawContacts.SYNC2, String::valueOf).value()),
                () -> new TreeTransformation.DelegatingTreeTransformation<Contact>(
                        new CompositeOperation(

                                // put the entities of all data rows
                                new PutEntityOperation(
                                        new PresentValues<>(
                                                new Mapped<RowDataSnapshot<Data>, Optional<Entity<?>>>(
                                                        rowDataToEntity,
                                                        new Mapped<>(
                                                                RowSnapshot::values,
                                                                dataRows)))),

                                // put the uid to the transaction
                                new PutEntityOperation(
                                        new AndroidUid(rawContactRow.values())),

                                // after commit, update the RawContact's meta data and data rows
                                new CommitOperation(new OnCommitCallback.OnCommit((id, version) ->

                                        operationsQueue.enqueue(
                                                new Yieldable(
                                                        new Joined<Operation<?>>(

                                                                // update the meta data of the contact
                                                                new SingletonIterable<Operation<?>>(
                                                                        new Put<>(rawContactRow, new MetaRowData(id, version,
                                                                                new PresentValues<>(
                                                                                        new Mapped<RowDataSnapshot<Data>, Optional<Entity<?>>>(rowDataToEntity,
                                                                                                new Mapped<RowSnapshot<Data>, RowDataSnapshot<Data>>(RowSnapshot::values, dataRows)))))
                                                                ),

                                                                // for each data row, bump the data_sync2 version
                                                                new Mapped<>(
                                                                        snapshot -> new Put<>(
                                                                                snapshot,
                                                                                new IntegerRowData<>(Data.SYNC2, snapshot.values().data(ContactsContract.Data.DATA_VERSION,
                                                                                        value -> Integer.parseInt(value)).value() + 1)),
                                                                        dataRows)))),
                                        new Throw())))));
    }
}
