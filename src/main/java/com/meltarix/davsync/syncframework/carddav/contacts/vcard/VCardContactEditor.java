package com.meltarix.davsync.syncframework.carddav.contacts.vcard;

import com.meltarix.davsync.syncframework.carddav.addressbook.backend.Lazy;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dmfs.httpessentials.exceptions.ProtocolError;
import org.dmfs.httpessentials.exceptions.ProtocolException;
import org.dmfs.jems.procedure.Procedure;
import org.dmfs.jems.procedure.composite.Composite;

/**
 * A vcard {@link TreeEditor}. Records operations on a {@link VCardAdapter} it wraps. The operations are executed in the
 * moment {@link #commit(String, OnCommitCallback)} is called.
 *
 * Note, this editor can't be used to delete itself.
 */
public final class VCardContactEditor implements TreeEditor<Contact>
{
    private final Lazy<VCardAdapter> vCard;
    private final Id<Contact> id;
    /**
     * Operations are recorded in call order and nothing touches the vCard before commit.
     */
    private final List<Procedure<? super VCardAdapter>> operations = new ArrayList<>();

    /**
     * Creates a new {@link VCardContactEditor}
     *
     * The VCardContactEditor can only edit or delete {@link Entity}-s, that means it supports operations like
     * {@link #putEntity(Entity)} or {@link #deleteEntity(Id)}.
     *
     * @param vCard
     *         The {@link Lazy} {@link VCardAdapter} for the contact that's modified by this editor
     * @param id
     *         The {@link Id} of the {@link Contact}.
     */
    public VCardContactEditor(Lazy<VCardAdapter> vCard, Id<Contact> id)
    {
        this.vCard = vCard;
        this.id = id;
    }

    @Override
    public void delete()
    {
        // The editor only works inside an existing contact, so deleting the contact itself is
        // rejected.
        throw new UnsupportedOperationException("Can't delete a detached vcard.");
    }

    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        // Deletion by typed Id and by HashId both defer to the adapter's delete at commit time.
        this.operations.add(vCardAdapter -> vCardAdapter.delete(id));
    }

    @Override
    public void deleteEntity(HashId id)
    {
        this.operations.add(vCardAdapter -> vCardAdapter.delete(id));
    }

    @Override
    public <T> void putEntity(Entity<T> entity)
    {
        this.operations.add(vCardAdapter -> vCardAdapter.update(entity));
    }

    @Override
    public <V> TreeEditor<V> subtreeEditor(Id<V> id)
    {
        // A contact has no nested subtrees, so callers must use entity operations on this editor
        // directly.
        throw new UnsupportedOperationException("VCardContactEditor doesn't support subtrees.");
    }

    @Override
    public void commit(String version, OnCommitCallback<Contact> callback) throws EditorException
    {
        try
        {
            // The adapter is obtained only here, so it is loaded at commit. Composite applies the
            // recorded operations in the order they were added.
            new Composite<>(this.operations).process(this.vCard.get());
        }
        catch (ProtocolException | ProtocolError | IOException e)
        {
            // Protocol and I/O failures are wrapped into EditorException. Runtime exceptions from
            // operations pass through unchanged.
            throw new EditorException("Could not edit VCard", e);
        }
    }
}
