/*
 * Collects the entities of a contact that does not exist in the contacts provider yet, then writes
 * them all in one commit. Edits only change an in-memory entity list and a separate uid string.
 * commit() enqueues a single joined batch: first a Put of the raw contact with its UID in SYNC2
 * and the metadata, then one data row insert per entity. The Put comes first so the data rows can
 * reference the raw contact. Subtrees are not supported.
 */
package com.meltarix.davsync.syncframework.android.contacts;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract.RawContacts;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.contacts.batches.InsertDataBatch;
import com.meltarix.davsync.syncframework.android.contacts.rowdata.MetaRowData;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.contracts.contacts.Uid;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.rowdata.CharSequenceRowData;
import org.dmfs.android.contentpal.rowdata.Composite;
import org.dmfs.iterables.SingletonIterable;
import org.dmfs.jems.iterable.composite.Joined;

import java.util.ArrayList;
import java.util.List;


/**
 * TreeEditor of a contact that isn't in the contacts provider yet: the commit inserts its raw contact and data rows.
 */
public final class NewContactEditor implements TreeEditor<Contact>
{
    private final RowSnapshot<RawContacts> rawContact;
    private final ContactsBackend backend;
    private final OperationsQueue operationsQueue;
    private final Id<?> id;
    /**
     * Pending entities, holding at most one per Id, because putEntity removes an equal Id before
     * adding.
     */
    private final List<Entity<?>> entities = new ArrayList<>();
    /**
     * Stays "" unless a Uid entity is put, in which case SYNC2 receives the empty string on
     * commit.
     */
    private String uid = "";


    public NewContactEditor(RowSnapshot<RawContacts> rawContact, ContactsBackend backend, OperationsQueue operationsQueue, Id<?> id)
    {
        this.rawContact = rawContact;
        this.backend = backend;
        this.operationsQueue = operationsQueue;
        this.id = id;
    }


    @Override
    public void delete()
    {
        // Nothing is in the provider yet, so deleting only drops the pending entities. The uid is
        // kept.
        entities.clear();
    }


    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        entities.removeIf(entity -> entity.id().equals(id));
    }


    @Override
    public void deleteEntity(HashId hashId)
    {
        // Matches on the entity id's hashId, so it removes every pending entity whose id hashes
        // equal.
        entities.removeIf(entity -> entity.id().hashId().equals(hashId));
    }


    @Override
    public <V> void putEntity(Entity<V> entity)
    {
        // The Uid entity is not stored as a data row. Its value goes into the uid field, which
        // commit writes into the raw contact's SYNC2.
        if (Uid.ID.equals(entity.id()))
        {
            uid = ((Uid) entity).uid();
            return;
        }
        // Replace semantics: putting a second Phone with the same Id as an earlier one leaves only
        // the second in the list.
        deleteEntity(entity.id());
        entities.add(entity);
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
            // Raw contact Put and data inserts go into one enqueue call, in that order. That lets
            // each data row's RAW_CONTACT_ID refer to the raw contact being written in the same
            // batch. MetaRowData gets the id only when it is a UriId, and null otherwise.
            operationsQueue.enqueue(new Joined<Operation<?>>(
                    new SingletonIterable<Operation<?>>(new Put<>(rawContact, new Composite<>(
                            new CharSequenceRowData<>(RawContacts.SYNC2, uid),
                            new MetaRowData(id instanceof UriId ? id : null, version, entities)))),
                    new InsertDataBatch(backend.data().table(), rawContact, entities)));
            // The callback is optional. It is invoked only after enqueuing succeeded, with the id
            // cast unchecked to Id<Contact>.
            if (callback != null)
            {
                callback.onCommit((Id<Contact>) id, version);
            }
        }
        catch (RemoteException | OperationApplicationException e)
        {
            // Provider and batch failures are both wrapped, so callers only handle
            // EditorException.
            throw new EditorException("Can't insert contact", e);
        }
    }
}
