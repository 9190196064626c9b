/*
 * Edits an existing contact stored as a VCard on a CardDAV server and turns the edits into one
 * queued server operation. Edit calls go to a VCardContactEditor whose adapter reads the VCard
 * from the lazily loaded resource, while delete() only sets a flag. commit() then posts one
 * CardDavOperation to the backend. If the flag is set, the operation sends a DELETE. Otherwise it
 * first applies the buffered edits to the VCard and then uploads it, creating the resource when
 * the server reports it missing. After delete(), every edit method throws IllegalStateException.
 */
package com.meltarix.davsync.syncframework.carddav.contacts;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.davclient.VCardContent;
import com.meltarix.davsync.davclient.http.requests.CreateRequest;
import com.meltarix.davsync.davclient.http.requests.DeleteRequest;
import com.meltarix.davsync.davclient.http.requests.UpdateRequest;
import com.meltarix.davsync.syncframework.carddav.addressbook.backend.CardDavBackend;
import com.meltarix.davsync.syncframework.carddav.addressbook.backend.CardDavOperation;
import com.meltarix.davsync.syncframework.carddav.addressbook.backend.Lazy;
import com.meltarix.davsync.syncframework.carddav.addressbook.backend.VCardResource;
import com.meltarix.davsync.syncframework.carddav.contacts.vcard.SimpleVCardAdapter;
import com.meltarix.davsync.syncframework.carddav.contacts.vcard.VCardAdapter;
import com.meltarix.davsync.syncframework.carddav.contacts.vcard.VCardContactEditor;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.Cached;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;

import java.io.IOException;
import java.net.URI;

import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.httpessentials.client.HttpRequestExecutor;
import org.dmfs.httpessentials.exceptions.NotFoundException;
import org.dmfs.httpessentials.exceptions.ProtocolError;
import org.dmfs.httpessentials.exceptions.ProtocolException;
import org.dmfs.httpessentials.exceptions.UnexpectedStatusException;

import timber.log.Timber;

public final class CardDavContactEditor implements TreeEditor<Contact>
{

    private final CardDavBackend backend;
    private final Lazy<VCardResource> lazyVCard;
    private final VCardContactEditor editor;
    private final Id<Contact> id;
    /**
     * Set by delete(). It blocks further edits and makes commit() post a DELETE instead of an
     * upload, and nothing ever clears it.
     */
    private boolean deleted;

    public CardDavContactEditor(CardDavBackend backend, Lazy<VCardResource> lazyVCard, Id<Contact> id)
    {
        // The adapter supplier below and the upload in commit() both read this wrapped field
        // rather than the raw argument, so resource loading goes through one shared wrapper.
        this.lazyVCard = new Cached<>(lazyVCard);
        this.backend = backend;
        // The lambda only captures the field, so lazyVCard.get() is not called here but each time
        // the supplier is invoked.
        this.editor = new VCardContactEditor(() -> new SimpleVCardAdapter(this.lazyVCard.get().vCard(), backend::photo), id);
        this.id = id;
    }

    @Override
    public void delete()
    {
        // Edits made before this call are kept but never uploaded, because commit() checks this
        // flag before committing the VCard editor; calling it twice is harmless.
        deleted = true;
    }

    @Override
    public <V> void deleteEntity(Id<V> id)
    {
        // Same guard as in the other edit methods: once delete() has been called, no edit may
        // reach the VCard editor.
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
    public <T> void putEntity(Entity<T> value)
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
            if (deleted)
            {
                // The id's string form is resolved against the address book URI, so the id acts as
                // a path relative to that collection; for example, "c1.vcf" under ".../book/"
                // targets ".../book/c1.vcf". The callback gets a null etag and is skipped when the
                // server answers not found.
                backend.postOperation(new CardDavOperation()
                {
                    @Override
                    public void commit(HttpRequestExecutor httpRequestExecutor, URI addressBookUri) throws ProtocolException, ProtocolError, IOException, RemoteException, OperationApplicationException
                    {
                        try
                        {
                            httpRequestExecutor.execute(addressBookUri.resolve(id.toString()), new DeleteRequest("*"));
                            if (commitCallback != null)
                            {
                                commitCallback.onCommit(id, null);
                            }
                        }
                        catch (NotFoundException e)
                        {
                            /* the resource is already gone, ignore this and sync on */
                            Timber.i("Ignoring not found error for %s", addressBookUri.resolve(id.toString()));
                        }
                    }
                });
            }
            else
            {
                backend.postOperation(new CardDavOperation()
                {
                    @Override
                    public void commit(HttpRequestExecutor httpRequestExecutor, URI addressBookUri) throws ProtocolException, ProtocolError, IOException, RemoteException, OperationApplicationException, EditorException
                    {

                        // The VCard editor is committed inside the operation, so the edits reach
                        // the VCard only when the backend runs the queued operation, just before
                        // the upload reads it.
                        try
                        {
                            /* try committing to the editor */
                            editor.commit(null, null);
                        }
                        catch (EditorException e)
                        {
                            // With no callback the failure is rethrown, and nothing is uploaded.
                            try
                            {
                                /* commit failed, forward to the callback if there is one */
                                if (commitCallback != null)
                                {
                                    commitCallback.onError(e);
                                    /* just return, the error callback took care of the error */
                                    return;
                                }
                            }
                            catch (Exception e1)
                            {
                                /* got an exception from the error callback, forward it to the caller */
                                throw new EditorException("got a exception form the error callback", e1);
                            }
                            throw e;
                        }

                        try
                        {
                            /* update the vcard on the server */
                            String completedEtag = httpRequestExecutor.execute(lazyVCard.get().uri(), new UpdateRequest(new VCardContent(lazyVCard.get().vCard()), lazyVCard.get().etag()));
                            if (commitCallback != null)
                            {
                                // The new etag is passed on only when the caller's etag equals the
                                // one the resource was loaded with. Caller "a" and resource "a"
                                // yield the server's new etag, while a null or different caller
                                // etag yields null.
                                commitCallback.onCommit(id, etag != null && etag.equals(lazyVCard.get().etag()) ? completedEtag : null);
                            }
                        }
                        catch (NotFoundException e)
                        {
                            /* put the vcard on the server if it doesn't exist */
                            String completedEtag = httpRequestExecutor.execute(lazyVCard.get().uri(), new CreateRequest(new VCardContent(lazyVCard.get().vCard())));
                            // After a create, the server's etag is always passed on, without the
                            // comparison used after an update.
                            if (commitCallback != null)
                            {
                                commitCallback.onCommit(id, completedEtag);
                            }
                        }
                        catch (UnexpectedStatusException e)
                        {
                            // Only 412 Precondition Failed is swallowed, and then the local
                            // changes are dropped and the callback is not called. Any other status
                            // propagates to the backend.
                            if (!HttpStatus.PRECONDITION_FAILED.equals(e.status()))
                            {
                                throw e;
                            }
                            else
                            {
                                /* precondition failed, ignore our changes and sync on */
                                Timber.i("Ignoring precondition error for %s", lazyVCard.get().uri());
                            }
                        }
                    }
                });
            }
        }
        catch (OutOfSyncException e)
        {
            // An OutOfSyncException from queuing the operation is reported as an EditorException
            // naming the contact id.
            throw new EditorException(String.format("Could not commit changes in contact %s.", id.toString()), e);
        }
    }

}
