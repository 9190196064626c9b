/*
 * Edits an Android-provider address book during a sync. Contacts can only be reached through
 * subtreeEditor, and every other entity or delete method throws. subtreeEditor looks the contact
 * id up in a raw-contact cache that is built on first use and shared by all calls on this editor.
 * A known id yields an editor over the existing row and its data rows, and an unknown id yields an
 * editor for a new row. All of these editors push work into the shared operations queue. commit
 * flushes that queue, records the new sync token, may run an extra aggregation batch, and then
 * reports the commit.
 */
package com.meltarix.davsync.syncframework.android.addressbook;

import android.content.OperationApplicationException;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.addressbook.backend.FullDataProjection;
import com.meltarix.davsync.syncframework.android.contacts.ExistingContactEditor;
import com.meltarix.davsync.syncframework.android.contacts.NewContactEditor;
import com.meltarix.davsync.syncframework.android.contacts.data.RowDataEntityFunction;
import com.meltarix.davsync.syncframework.contracts.contacts.Addressbook;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncservice.utils.MapCollected;
import com.meltarix.davsync.syncservice.utils.contentpal.batches.AggregateContactsBatch;

import java.net.URI;
import java.util.Map;

import org.dmfs.android.contactspal.rowsets.RawContactDataRows;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.predicates.AnyOf;
import org.dmfs.android.contentpal.projections.MultiProjection;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;
import org.dmfs.android.contentpal.rowsnapshots.VirtualRowSnapshot;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.iterable.adapters.PresentValues;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.adapters.MapEntry;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.pair.elementary.ValuePair;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;
import org.dmfs.jems.single.elementary.Frozen;

import timber.log.Timber;

/**
 * TreeEditor implementation for an Addressbook.
 *
 */
public final class AddressbookEditor implements TreeEditor<Addressbook> {

    private final ContactsBackend backend;
    private final OperationsQueue operationsQueue;
    /**
     * Maps each contact id to its raw contact row. Frozen evaluates the query once, on the first
     * value() call, and reuses the result afterwards, so rows added later through the queue are
     * not seen by this editor.
     */
    private final Single<Map<Id<Contact>, RowSnapshot<RawContacts>>> contactCache;

    public AddressbookEditor(ContactsBackend backend, OperationsQueue operationsQueue) {
        this.backend = backend;
        this.operationsQueue = operationsQueue;
        // Each row is keyed by its SOURCE_ID as a URI id when that column is present, and
        // otherwise by SYNC2 as a string id. A row with neither column makes the SYNC2 read fail
        // while the cache is built. Only _ID, SOURCE_ID and SYNC2 are queried.
        this.contactCache = new Frozen<>(
                new MapCollected<>(
                        rawContact ->
                                new Backed<>(
                                        rawContact.values()
                                                .data(RawContacts.SOURCE_ID, id -> new UriId<>(Contact.TYPE, URI.create(id))),
                                        () -> rawContact.values().data(RawContacts.SYNC2, id -> new StringId<>(Contact.TYPE, id)).value()
                                ).value(),
                        new QueryRowSet<>(
                                backend.rawContacts(),
                                new MultiProjection<>(
                                        RawContacts._ID,
                                        RawContacts.SOURCE_ID,
                                        RawContacts.SYNC2),
                                new AnyOf<>()
                        )));
    }

    public Id<Addressbook> id() {
        return Addressbook.ID;
    }

    @Override
    public void delete() {
        throw new UnsupportedOperationException("Addressbooks can't be removed");
    }

    @Override
    public <V> void deleteEntity(Id<V> id) {
        throw new UnsupportedOperationException("Entities are not supported by Addressbooks");
    }

    @Override
    public void deleteEntity(HashId hashId) {
        throw new UnsupportedOperationException("Entities are not supported by Addressbooks");
    }

    @Override
    public <V> void putEntity(Entity<V> entity) {
        throw new UnsupportedOperationException("Entities are not supported by Addressbooks");
    }

    @Override
    public <V> TreeEditor<V> subtreeEditor(final Id<V> id) throws OutOfSyncException {
        // Only contact ids are accepted. Any other type is rejected before the cache is touched.
        if (!Contact.TYPE.equals(id.type())) {
            throw new IllegalArgumentException(String.format("Ids of type %s are not supported by AndroidAddressbook",
                    id.type().toString()));
        }

        final Function entityMapper = new RowDataEntityFunction(backend);

        // Backed takes the mapped optional when the id is in the contact cache and otherwise falls
        // back to the NewContactEditor supplier. For an existing contact, each data row is turned
        // by RowDataEntityFunction into an optional entity. Rows without an entity are dropped by
        // PresentValues. The remaining rows are collected, once, into a map from entity id to data
        // row.
        return (TreeEditor<V>) new Backed<>(
                new Mapped<>(
                        /* existing contact editor */
                        rawContactRow -> new ExistingContactEditor(
                                rawContactRow,
                                backend,
                                operationsQueue,
                                new Frozen<>(
                                        new MapCollected<Id<?>, RowSnapshot<Data>>(
                                                ValuePair::left,
                                                ValuePair::right,
                                                new PresentValues<>(
                                                        new org.dmfs.jems.iterable.decorators.Mapped<>(
                                                                (RowSnapshot<Data> dataRow) -> new Mapped<Entity<Contact>, ValuePair<Id<?>, RowSnapshot<Data>>>(
                                                                        entity -> new ValuePair<>(entity.id(), dataRow),
                                                                        (Optional<Entity<Contact>>) entityMapper.value(dataRow.values())
                                                                ),
                                                                new RawContactDataRows(backend.data(), FullDataProjection.INSTANCE, rawContactRow))))
                                )
                        ),
                        new MapEntry<>(contactCache.value(), (Id<Contact>) id)
                ),
                () -> new NewContactEditor(new VirtualRowSnapshot<>(backend.rawContacts().table()), backend, operationsQueue, id)).value();
    }


    @Override
    public void commit(String version, OnCommitCallback<Addressbook> callback) throws RemoteException, OperationApplicationException {
        // Pending operations are applied before the sync token is stored, so the token is written
        // only if the flush returns without throwing.
        operationsQueue.flush();
        backend.updateSyncToken(version);

        // On devices whose manufacturer matches this name, an extra batch aggregates contacts. It
        // needs its own flush because the queue was already emptied above.
        if ("Samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            Timber.d("Aggregating contacts on Samsung device");
            operationsQueue.enqueue(new AggregateContactsBatch(backend));
            operationsQueue.flush();
        }

        // The callback is optional and runs last, with the address book id and the committed
        // version.
        if (callback != null) {
            callback.onCommit(id(), version);
        }
    }
}
