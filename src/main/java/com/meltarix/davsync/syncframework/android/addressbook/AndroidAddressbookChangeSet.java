package com.meltarix.davsync.syncframework.android.addressbook;

import android.provider.ContactsContract.RawContacts;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.contacts.ModifiedContactChangeSet;
import com.meltarix.davsync.syncframework.android.contacts.UnsyncedContactChangeSet;
import com.meltarix.davsync.syncframework.contracts.contacts.Addressbook;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.Case;
import com.meltarix.davsync.syncframework.defaults.Default;
import com.meltarix.davsync.syncframework.defaults.DelegatingChangeSet;
import com.meltarix.davsync.syncframework.defaults.DeleteSubDirectoryOperation;
import com.meltarix.davsync.syncframework.defaults.NoOpProcedure;
import com.meltarix.davsync.syncframework.defaults.NoOpTreeOperation;
import com.meltarix.davsync.syncframework.defaults.Switch;
import com.meltarix.davsync.syncframework.defaults.Throw;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncservice.utils.contentpal.projections.DefaultRawContactsProjection;

import java.net.URI;

import org.dmfs.android.contactspal.rowsets.Dirty;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.operations.Delete;
import org.dmfs.iterables.SingletonIterable;

/**
 * {@link TreeTransformation} for ContactProvider based Addressbooks.
 *
 */
public final class AndroidAddressbookChangeSet extends DelegatingChangeSet<Addressbook> {

    /**
     * Turns every dirty raw contact into one tree operation. Cases are tested in order and the
     * first match wins. A deleted contact without source id is a no-op. A deleted contact with one
     * is deleted on the server. A contact without source id is uploaded as new. A remaining dirty
     * one is sent as modified. Any other row is a no-op.
     */
    public AndroidAddressbookChangeSet(ContactsBackend backend, OperationsQueue queue) {
        // Keep the first case ahead of the second: the delete case calls URI.create on SOURCE_ID,
        // which only rows that passed the first case are sure to have. The local row is deleted
        // only from the commit callback, so it stays until the server delete has been committed.
        // DELETED and DIRTY are parsed as integers, and any non-zero value counts as set. Each
        // call of this supplier runs a new Dirty query, so it sees the rows that are dirty at that
        // moment.
        super(() -> Addressbook.ID,
                // Create a DelegatingTreeTransformation instance that delegates all calls of the iterator() method to the supplied iterator.
                () -> new TreeTransformation.DelegatingTreeTransformation<>(
                        // map the rows to the individual tree operations
                        new org.dmfs.jems.iterator.decorators.Mapped<>(
                                // select the correct operation for each rawContact row
                                new Switch<>(
                                        new Case<>(
                                                // IF the raw contact is deleted, but doesn't have a source id (i.e. locally deleted contacts) there's
                                                // no work left for us
                                                rawContact ->
                                                        rawContact.values().data(RawContacts.DELETED, Integer::parseInt).value() != 0
                                                                && !rawContact.values().data(RawContacts.SOURCE_ID, id -> id).isPresent(),
                                                rawContact -> new NoOpTreeOperation<>()),
                                        new Case<>(
                                                // IF the raw contact is deleted, delete the matching directory from the server
                                                rawContact ->
                                                        rawContact.values().data(RawContacts.DELETED, Integer::parseInt).value() != 0,
                                                rawContact ->
                                                        new DeleteSubDirectoryOperation<>(new UriId<>(Contact.TYPE, URI.create(
                                                                rawContact.values().data(RawContacts.SOURCE_ID, id -> id).value())),
                                                                // after that, when successful, delete the local rawContact
                                                                new OnCommitCallback.OnCommit((id, version) ->
                                                                        // at this point we can safely delete the raw_contact row
                                                                        queue.enqueue(new SingletonIterable<>(new Delete<>(rawContact))),
                                                                        new Throw()
                                                                ))),
                                        new Case<>(
                                                // IF the raw contact has no source id, import it
                                                rawContact ->
                                                        !rawContact.values().data(RawContacts.SOURCE_ID, id -> id).isPresent(),
                                                rawContact ->
                                                        new ApplyChangeSetOperation<>(
                                                                new UnsyncedContactChangeSet(rawContact, backend, queue), new NoOpProcedure())),
                                        new Case<>(
                                                // IF the raw contact is dirty, update it
                                                rawContact ->
                                                        rawContact.values().data(RawContacts.DIRTY, Integer::parseInt).value() != 0,
                                                rawContact ->
                                                        new ApplyChangeSetOperation<>(
                                                                // update it
                                                                new ModifiedContactChangeSet(rawContact, backend, queue), new NoOpProcedure())),
                                        new Default<>(new NoOpTreeOperation<>())),
                                // select all dirty rawContact rows
                                new Dirty<>(
                                        backend.rawContacts(),
                                        // ...only get the data required for the contact change sets
                                        new DefaultRawContactsProjection())
                                        // get a row iterator
                                        .iterator())));
    }
}
