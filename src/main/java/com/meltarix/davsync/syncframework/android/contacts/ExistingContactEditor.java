/*
 * Collects the edits for one existing raw contact and turns them into a single batch of provider
 * operations on commit. deleteEntity and putEntity only record intent. They note removed data rows
 * and their ids, and they sort entities into updates or inserts depending on whether their id
 * already has a data row in indexedData. A Uid becomes a pending write to the raw contact row.
 * delete() marks the whole contact for removal, and in that case commit enqueues only that delete
 * and ignores every recorded entity change. Nothing reaches the provider before commit, and the
 * recorded sets are not cleared afterwards.
 */
package com.meltarix.davsync.syncframework.android.contacts;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.contacts.batches.DeleteDataBatch;
import com.meltarix.davsync.syncframework.android.contacts.batches.InsertDataBatch;
import com.meltarix.davsync.syncframework.android.contacts.batches.UpdateDataBatch;
import com.meltarix.davsync.syncframework.android.contacts.rowdata.PropertySyncStateRowData;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.contracts.contacts.Uid;
import com.meltarix.davsync.syncframework.defaults.Yieldable;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Delete;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.rowdata.CharSequenceRowData;
import org.dmfs.iterables.SingletonIterable;
import org.dmfs.jems.iterable.composite.Joined;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.adapters.MapEntry;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.Present;
import org.dmfs.jems.procedure.composite.Composite;
import org.dmfs.jems.procedure.composite.ForEach;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;

/**
 * A {@link TreeEditor} for editing (updating) an existing Contact.
 */
public final class ExistingContactEditor implements TreeEditor<Contact>
{

    /*
     * Delete operation for the RawContact. Present if the contact shall be deleted.
     */
    private Optional<Operation<RawContacts>> deleteOperation = Absent.absent();

    /*
     * A set of Rows to remove from _data table for this contact.
     */
    private final Set<RowSnapshot<Data>> removedDataRows = new HashSet<>();

    /*
     * The ids of the entities that are removed from this contact.
     */
    private final Set<Id<?>> removedIds = new HashSet<>();

    /*
     * The entities to update.
     */
    private final Collection<Entity<?>> updatedEntities = new HashSet<>();

    /*
     * The entities to insert.
     */
    private final Collection<Entity<?>> newEntities = new HashSet<>();

    /*
     * Row data for updating the uid.
     */
    private Optional<RowData<RawContacts>> uidUpdateRowData = Absent.absent();

    private final RowSnapshot<RawContacts> contactRow;
    private final ContactsBackend backend;
    private final OperationsQueue operationsQueue;
    /**
     * Maps each entity id to its existing data row. It decides update versus insert, and it
     * supplies the row that updates and deletions act on.
     */
    private final Single<Map<Id<?>, RowSnapshot<Data>>> indexedData;


    /**
     * Create a new editor for the given Contact {@link RowSnapshot}.
     */
    public ExistingContactEditor(RowSnapshot<RawContacts> contactRow, ContactsBackend backend, OperationsQueue operationsQueue, Single<Map<Id<?>, RowSnapshot<Data>>> indexedData)
    {
        this.contactRow = contactRow;
        this.backend = backend;
        this.operationsQueue = operationsQueue;
        this.indexedData = indexedData;
    }


    @Override
    public void delete()
    {
        // Only records the deletion; commit gives it precedence over every other recorded change.
        deleteOperation = new Present<>(new Delete<>(contactRow));
    }


    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        // MapEntry is present only when the id has a data row, so deleting an id without a row
        // does nothing. Otherwise both the row and the id are recorded.
        new ForEach<>(new MapEntry<>(indexedData.value(), id))
                .process(new Composite<>(
                        // enqueue deletion of the row from the data table
                        removedDataRows::add,
                        // remember the id of the removed entity
                        row -> removedIds.add(id)));
    }


    @Override
    public void deleteEntity(HashId hashId)
    {
        throw new UnsupportedOperationException("Deleting an Entity by its HashId is currently not supported by ContactEditor");
    }


    @Override
    public <V> void putEntity(Entity<V> entity)
    {
        // The UID is not a data row. It is written to the raw contact's SYNC2 column, and this
        // path returns before the update or insert decision.
        if (Uid.ID.equals(entity.id()))
        {
            // The entity is cast to Uid, so any entity carrying Uid.ID must implement Uid.
            uidUpdateRowData = new Present<>(new CharSequenceRowData<>(RawContacts.SYNC2, ((Uid) entity).uid()));
            return;
        }

        // An id that already has a data row is an update; any other id is an insert.
        if (indexedData.value().containsKey(entity.id()))
        {
            updatedEntities.add(entity);
        }
        else
        {
            newEntities.add(entity);
        }
    }


    @Override
    public <V> TreeEditor<V> subtreeEditor(Id<V> id)
    {
        throw new UnsupportedOperationException("Contacts don't support subtrees.");
    }


    @Override
    public void commit(String version, OnCommitCallback<Contact> callback) throws EditorException
    {
        try
        {
            // if the contact is deleted, only the delete operation is executed
            final Single<Iterable<Operation<?>>> batch = new Backed<>(
                    new Mapped<Operation<RawContacts>, Iterable<Operation<?>>>(SingletonIterable::new, deleteOperation),
                    () -> new Joined<>(
                            // update the raw_contact row
                            new SingletonIterable<Operation<?>>(
                                    new Put<>(
                                            contactRow,
                                            new org.dmfs.android.contentpal.rowdata.Composite<>(
                                                    // update the uid on the raw_contact row
                                                    uidUpdateRowData,
                                                    new Present<>(
                                                            new PropertySyncStateRowData(
                                                                    // remove these entities
                                                                    removedIds,
                                                                    // the ids of all existing entities
                                                                    indexedData.value().keySet(),
                                                                    updatedEntities,
                                                                    newEntities)
                                                    )))
                            ),
                            // add the insert operation for all new entities
                            new InsertDataBatch(
                                    backend.data().table(),
                                    contactRow,
                                    newEntities),
                            // add the update operations for existing entities
                            new UpdateDataBatch(
                                    updatedEntities,
                                    id -> indexedData.value().get(id)),
                            // add the delete operation for all deleted entities
                            new DeleteDataBatch(removedDataRows)));
            // The whole batch is wrapped in Yieldable before it is queued. A RemoteException or
            // OperationApplicationException raised while enqueueing is rethrown as an
            // EditorException.
            operationsQueue.enqueue(new Yieldable(batch.value()));
        }
        catch (RemoteException | OperationApplicationException e)
        {
            throw new EditorException("Can't commit contact", e);
        }
    }
}
