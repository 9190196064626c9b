/*
 * Presents the Android contacts provider as an address book tree. All raw contact rows are loaded
 * once into a map keyed by contact id, and that map answers contains, iterator, directory and
 * directories. Each contact becomes a directory built from its raw contact row and its data rows.
 * Entities live only inside those directories, so entity throws and entities is empty.
 * Transactions run the given tree operations against one shared AddressbookEditor.
 */
package com.meltarix.davsync.syncframework.android.addressbook;

import android.provider.ContactsContract.RawContacts;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.addressbook.backend.FullDataProjection;
import com.meltarix.davsync.syncframework.android.contacts.AndroidContactDirectory;
import com.meltarix.davsync.syncframework.android.contacts.data.RowDataEntityFunction;
import com.meltarix.davsync.syncframework.contracts.contacts.Addressbook;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Transaction;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncservice.utils.MapCollected;
import com.meltarix.davsync.syncservice.utils.contentpal.projections.DefaultRawContactsProjection;

import java.net.URI;
import java.util.Iterator;
import java.util.Map;

import org.dmfs.android.contactspal.rowsets.RawContactDataRows;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.predicates.AnyOf;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;
import org.dmfs.iterators.EmptyIterator;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.optional.elementary.NullSafe;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.elementary.Frozen;

/**
 * An Addressbook backed by the Android contacts provider.
 *
 */
public final class AndroidAddressbook implements Addressbook {

    private final ContactsBackend backend;
    private final OperationsQueue operationsQueue;
    /**
     * Frozen runs the query on the first value() call and keeps the map for the life of this
     * object.
     */
    private final Single<? extends Map<? extends Id<Contact>, ? extends RowSnapshot<RawContacts>>> contactRows;

    public AndroidAddressbook(ContactsBackend backend, OperationsQueue operationsQueue) {
        this.backend = backend;
        this.operationsQueue = operationsQueue;

        // cache all raw contact rows
        this.contactRows = new Frozen<>(
                new MapCollected<>(
                        rawContact -> rawContact.values().data(RawContacts.SOURCE_ID, id -> id).isPresent()
                                ? new UriId<>(Contact.TYPE, URI.create(rawContact.values().data(RawContacts.SOURCE_ID, id -> id).value()))
                                : new StringId<>(Contact.TYPE, rawContact.values().data(RawContacts.SYNC2, id -> id).value()),
                        new QueryRowSet<>(backend.rawContacts(), new DefaultRawContactsProjection(), new AnyOf<>())
                ));
    }

    @Override
    public String version() {
        return backend.syncToken();
    }

    @Override
    public <V> boolean contains(Id<V> id) {
        // Equality depends on the id type: a contact keyed by SOURCE_ID is only found through a
        // URI id.
        return contactRows.value().containsKey(id);
    }

    @Override
    public <V> Entity<V> entity(Id<V> id) {
        throw new UnsupportedOperationException("Entities are not supported by Addressbooks");
    }

    @Override
    public <V> Iterator<Entity<V>> entities(Type<V> type) {
        return EmptyIterator.instance();
    }

    @Override
    public <V> Directory<V> directory(Id<V> id) {
        if (!Contact.TYPE.equals(id.type())) {
            throw new IllegalArgumentException(String.format("Ids of type %s are not supported by AndroidAddressbook",
                    id.type().toString()));
        }

        // NullSafe turns a missing row into an empty optional. Calling value() on it therefore
        // throws for an unknown id instead of returning a directory.
        return (Directory<V>) new Mapped<>(
                /* contact directory */
                rawContactRow -> new AndroidContactDirectory(
                        rawContactRow,
                        /* contact data rows */
                        new RawContactDataRows(backend.data(), FullDataProjection.INSTANCE, rawContactRow),
                        new RowDataEntityFunction(backend)),
                new NullSafe<>(contactRows.value().get(id))).value();
    }

    @Override
    public <V> Iterator<? extends Directory<V>> directories(Type<V> type) {
        // Other types yield an empty iterator rather than an exception, unlike directory.
        if (!Contact.TYPE.equals(type)) {
            return EmptyIterator.instance();
        }

        return (Iterator) new org.dmfs.jems.iterable.decorators.Mapped<>(
                /* contact directory */
                rawContactRow -> new AndroidContactDirectory(
                        rawContactRow,
                        /* contact data rows */
                        new RawContactDataRows(backend.data(), FullDataProjection.INSTANCE, rawContactRow),
                        new RowDataEntityFunction(backend)),
                contactRows.value().values())
                .iterator();
    }

    @Override
    public Iterator<Transaction<Addressbook>> transactions(TreeTransformation<Addressbook> treeTransformation) {
        // One editor serves every transaction, so all operations share its contact cache and the
        // operations queue. Each operation is wrapped lazily and applied only when its transaction
        // runs.
        AddressbookEditor editor = new AddressbookEditor(backend, operationsQueue);
        return new org.dmfs.jems.iterator.decorators.Mapped<>(
                addressbookOperation ->
                        () -> addressbookOperation.apply(editor),
                treeTransformation);
    }

    @Override
    public Iterator<Id<?>> iterator() {
        // The identity mapping only widens the key type from Id<Contact> to Id<?>.
        return new org.dmfs.jems.iterable.decorators.Mapped<Id<Contact>, Id<?>>(t -> t, contactRows.value().keySet()).iterator();
    }

    @Override
    public Id<Addressbook> id() {
        return Addressbook.ID;
    }
}
