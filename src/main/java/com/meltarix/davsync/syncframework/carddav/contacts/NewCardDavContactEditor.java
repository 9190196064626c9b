/*
 * Creates a new contact on a CardDAV server from an empty in-memory VCard 4.0. Edit calls go
 * through a VCardContactEditor whose adapter wraps that VCard, and delete() only sets a flag that
 * blocks further edits. commit() applies the buffered edits to the VCard immediately and then
 * queues a create request on the backend. A deleted editor commits nothing.
 */
package com.meltarix.davsync.syncframework.carddav.contacts;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.davclient.VCardContent;
import com.meltarix.davsync.davclient.http.requests.CreateRequest;
import com.meltarix.davsync.syncframework.carddav.addressbook.backend.CardDavBackend;
import com.meltarix.davsync.syncframework.carddav.contacts.vcard.SimpleVCardAdapter;
import com.meltarix.davsync.syncframework.carddav.contacts.vcard.VCardAdapter;
import com.meltarix.davsync.syncframework.carddav.contacts.vcard.VCardContactEditor;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import ezvcard.VCard;
import ezvcard.VCardVersion;

import java.io.IOException;
import java.net.URI;

import org.dmfs.httpessentials.client.HttpRequestExecutor;
import org.dmfs.httpessentials.exceptions.ProtocolError;
import org.dmfs.httpessentials.exceptions.ProtocolException;

/**
 * A {@link TreeEditor} to create new VCard resources on a CardDav server.
 */
public final class NewCardDavContactEditor implements TreeEditor<Contact>
{

    private final CardDavBackend backend;
    /**
     * Created once per editor. Every adapter and the create request in commit() use this same
     * instance, so edits and the upload see the same object.
     */
    private final VCard vCard = new VCard(VCardVersion.V4_0);
    private final VCardContactEditor editor;
    private final Id<Contact> id;
    private boolean deleted;


    public NewCardDavContactEditor(CardDavBackend backend, Id<Contact> id)
    {
        this.backend = backend;
        this.editor = new VCardContactEditor(() -> new SimpleVCardAdapter(vCard, backend::photo), id);
        this.id = id;
    }

    @Override
    public void delete()
    {
        // No request is sent and no callback is called for a deleted new contact, so edits made
        // before this call are never uploaded.
        deleted = true;
    }

    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        if (deleted)
        {
            throw new IllegalStateException("Can't edit a deleted contact.");
        }
        editor.deleteEntity(id);
    }

    @Override
    public void deleteEntity(HashId id)
    {
        if (deleted)
        {
            throw new IllegalStateException("Can't edit a deleted contact.");
        }
        editor.deleteEntity(id);
    }

    @Override
    public <V> void putEntity(Entity<V> value)
    {
        if (deleted)
        {
            throw new IllegalStateException("Can't edit a deleted contact.");
        }
        editor.putEntity(value);
    }

    @Override
    public <V> TreeEditor<V> subtreeEditor(Id<V> id)
    {
        if (deleted)
        {
            throw new IllegalStateException("Can't edit a deleted contact.");
        }
        return editor.subtreeEditor(id);
    }

    @Override
    public void commit(String etag, OnCommitCallback<Contact> commitCallback) throws EditorException
    {
        try
        {
            // Here the edits are applied before the operation is queued, so an EditorException
            // from them reaches the caller directly and nothing is queued.
            if (!deleted)
            {
                // commit the editor
                editor.commit(null, null);

                backend.postOperation((httpRequestExecutor, addressBookUri) ->
                {
                    // create the resource
                    URI resolve = addressBookUri.resolve(id.toString());
                    // The request is built when the backend runs the operation, so it carries the
                    // VCard as it is at that moment.
                    String completedEtag = httpRequestExecutor.execute(resolve, new CreateRequest(new VCardContent(vCard)));
                    if (commitCallback != null)
                    {
                        // The callback gets an id holding only the raw path of the created
                        // resource, together with the etag from the create response. For example,
                        // an address book URI ending in /book/ and id c1.vcf give /book/c1.vcf.
                        commitCallback.onCommit(new UriId<>(Contact.TYPE, URI.create(resolve.getRawPath())), completedEtag);
                    }
                });
            }
        }
        catch (OutOfSyncException e)
        {
            // An OutOfSyncException raised in this block is reported as an EditorException naming
            // the contact id.
            throw new EditorException(String.format("Could not commit changes in contact %s.", id.toString()), e);
        }
    }

}
