/*
 * Edits a CardDAV address book on the server, but only through its contacts: the book itself and
 * entities directly on it can't be changed. subtreeEditor hands each contact id to a contact
 * editor that shares this one backend. commit then sends everything those editors queued on it.
 */
package com.meltarix.davsync.syncframework.carddav.addressbook;

import com.meltarix.davsync.syncframework.carddav.addressbook.backend.CardDavBackend;
import com.meltarix.davsync.syncframework.carddav.contacts.CardDavContactEditor;
import com.meltarix.davsync.syncframework.carddav.contacts.NewCardDavContactEditor;
import com.meltarix.davsync.syncframework.contracts.contacts.Addressbook;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import java.net.URI;


/**
 * Edits the address book on the server: a contact known by its location gets a {@link CardDavContactEditor}, any
 * other a {@link NewCardDavContactEditor}. The contact editors post their requests to the backend, which runs them
 * on {@link #commit(String, OnCommitCallback)}.
 */
public final class CardDavAddressbookEditor implements TreeEditor<Addressbook>
{
    /**
     * Shared with every contact editor made here; those editors queue their operations on it.
     */
    private final CardDavBackend backend;


    public CardDavAddressbookEditor(CardDavBackend backend)
    {
        this.backend = backend;
    }


    @Override
    public void delete()
    {
        // Every change to the book itself throws; changes go through subtreeEditor instead.
        throw new UnsupportedOperationException("Can't delete the address book");
    }


    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        throw new UnsupportedOperationException("Address books have no entities");
    }


    @Override
    public void deleteEntity(HashId hashId)
    {
        throw new UnsupportedOperationException("Address books have no entities");
    }


    @Override
    public <V> void putEntity(Entity<V> entity)
    {
        throw new UnsupportedOperationException("Address books have no entities");
    }


    @Override
    public <V> TreeEditor<V> subtreeEditor(Id<V> id)
    {
        // A UriId names a contact already on the server, and its vCard is fetched from that
        // location only when the editor calls the lambda. Any other id is a contact that hasn't
        // been uploaded yet. Every id is cast to a contact id.
        return (TreeEditor<V>) (id instanceof UriId
                ? new CardDavContactEditor(backend, () -> backend.vCard(URI.create(id.toString())), (Id<Contact>) id)
                : new NewCardDavContactEditor(backend, (Id<Contact>) id));
    }


    @Override
    public void commit(String version, OnCommitCallback<Addressbook> callback) throws EditorException
    {
        try
        {
            backend.commit();
        }
        catch (Exception e)
        {
            // Any failure of the queued operations comes back as an EditorException, with the
            // cause kept.
            throw new EditorException("Could not send the address book changes", e);
        }
    }
}
