/*
 * Presents a raw contact row and its data rows as a read-only contact tree. The long constructor
 * maps each data row through a function to an optional entity, drops rows that yield nothing, and
 * collects the rest into a map keyed by entity id. Frozen makes that map get built once, on first
 * use. The UID entity is never stored in the map: contains, entity, entities and iterator each add
 * it explicitly, built from the raw contact row. Contacts have no subdirectories and no
 * transactions, so those methods return empty iterators or throw.
 */
package com.meltarix.davsync.syncframework.android.contacts;

import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.meltarix.davsync.syncframework.android.contacts.data.entities.AndroidUid;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.contracts.contacts.Uid;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Node;
import com.meltarix.davsync.syncframework.model.Transaction;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncservice.utils.MapCollected;

import java.net.URI;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.iterables.SingletonIterable;
import org.dmfs.iterables.decorators.Sieved;
import org.dmfs.iterators.EmptyIterator;
import org.dmfs.iterators.SingletonIterator;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.iterable.adapters.PresentValues;
import org.dmfs.jems.iterable.composite.Joined;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.elementary.NullSafe;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;
import org.dmfs.jems.single.elementary.Frozen;

/**
 * A {@link Contact} backed by a {@link RawContacts} row and its {@link Data} rows.
 */
public final class AndroidContactDirectory implements Contact
{
    /**
     * The Android row backing this Contact.
     */
    private final RowSnapshot<RawContacts> rawContact;

    /**
     * The entities of this Contact, indexed by their {@link Id}s.
     */
    private final Single<? extends Map<? extends Id<?>, ? extends Entity<?>>> entities;


    public AndroidContactDirectory(RowSnapshot<RawContacts> rawContact,
            Iterable<RowSnapshot<Data>> dataRows,
            Function<? super RowDataSnapshot<Data>, ? extends Optional<? extends Entity<?>>> rowDataEntityFunction)
    {
        // The pipeline runs from each data row's values, to an optional entity, to the present
        // entities only, to a map keyed by Node::id.
        this(rawContact,
                new Frozen(
                        new MapCollected<>(
                                Node::id,
                                new PresentValues<>(new Mapped<RowDataSnapshot<Data>, Optional<? extends Entity<?>>>(
                                            rowDataEntityFunction,
                                            new Mapped<>(
                                                    RowSnapshot::values,
                                                    dataRows))))));
    }


    public AndroidContactDirectory(RowSnapshot<RawContacts> rawContact,
            Single<? extends Map<? extends Id<?>, ? extends Entity<?>>> entities)
    {
        this.rawContact = rawContact;
        this.entities = entities;
    }


    @Override
    public String version()
    {
        // The version is the SYNC1 column, or an empty string when that column has no value.
        return new Backed<>(rawContact.values().data(RawContacts.SYNC1, String::valueOf), "").value();
    }


    @Override
    public <V> boolean contains(Id<V> id)
    {
        // The UID is always reported as contained, even though it is not in the map, because it is
        // synthesised from the raw contact row.
        return entities.value().containsKey(id) || Uid.ID.equals(id);
    }


    @Override
    public <V> Entity<V> entity(Id<V> id) throws NoSuchElementException
    {
        if (Uid.ID.equals(id))
        {
            return (Entity<V>) new AndroidUid(rawContact.values());
        }
        // For an id missing from the map, get returns null and NullSafe then fails on value(),
        // which matches the declared NoSuchElementException.
        return (Entity<V>) new NullSafe<Entity<?>>(entities.value().get(id)).value();
    }


    @Override
    public <V> Iterator<Entity<V>> entities(Type<V> type)
    {
        // The UID type gets exactly one entity, built from the raw contact row. Other types are
        // found by keeping the map entries whose key type equals the requested type.
        if (Uid.TYPE.equals(type))
        {
            return new SingletonIterator<>((Entity<V>) entity(Uid.ID));
        }

        return new Mapped<>(
                entry -> (Entity<V>) entry.getValue(),
                new Sieved<>(entry -> type.equals(entry.getKey().type()),
                        entities.value().entrySet())).iterator();
    }


    @Override
    public Iterator<Transaction<Contact>> transactions(TreeTransformation<Contact> transformation)
    {
        return EmptyIterator.instance();
    }


    @Override
    public Id<Contact> id()
    {
        // The id is the SOURCE_ID column parsed as a URI, so an empty column or invalid URI syntax
        // makes this throw.
        return new UriId<>(
                TYPE,
                URI.create(
                        rawContact.values().data(RawContacts.SOURCE_ID, String::valueOf).value()));
    }


    @Override
    public Iterator<Id<?>> iterator()
    {
        // Iteration yields every map key first and then Uid.ID last.
        return new Joined<Id<?>>(entities.value().keySet(), new SingletonIterable<Id<?>>(Uid.ID)).iterator();
    }


    @Override
    public <V> Directory<V> directory(Id<V> id) throws NoSuchElementException
    {
        throw new NoSuchElementException("Contacts don't contain any directories.");
    }


    @Override
    public <V> Iterator<? extends Directory<V>> directories(Type<V> type)
    {
        return EmptyIterator.instance();
    }
}
