/*
 * Talks to one CardDAV address book over HTTP. syncStatus sends a sync-collection REPORT and
 * returns the changed entries, while photo and vCard fetch single resources with OkHttp. Changes
 * are kept in a list: contact editors add to it through postOperation, and commit runs each
 * operation with the HttpRequestExecutor in the order posted. Relative locations are resolved
 * against the address book URI.
 */
package com.meltarix.davsync.syncframework.carddav.addressbook.backend;

import com.meltarix.davsync.davclient.model.webdav.Multistatus;
import com.meltarix.davsync.davclient.model.webdav.Response;
import com.meltarix.davsync.davclient.model.webdav.SyncMultistatusReader;
import com.meltarix.davsync.syncframework.carddav.addressbook.SyncMultistatusDiffReader;
import com.meltarix.davsync.syncframework.contracts.contacts.Addressbook;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Directory;

import org.dmfs.httpessentials.client.HttpRequestExecutor;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;


/**
 * The CardDAV address book of an account on the server: its changes since a sync token (sync-collection report),
 * its photos, and the changes to send, which run when {@link #commit()} is called.
 */
public final class CardDavBackend
{
    /**
     * Request body for the REPORT. The %s takes the sync token and is left empty on a first sync,
     * so the server lists every entry at sync-level 1 with its ETag, content type and vCard data.
     */
    private static final String SYNC_COLLECTION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<d:sync-collection xmlns:d=\"DAV:\" xmlns:card=\"urn:ietf:params:xml:ns:carddav\">"
            + "<d:sync-token>%s</d:sync-token><d:sync-level>1</d:sync-level>"
            + "<d:prop><d:getetag/><d:getcontenttype/><card:address-data/></d:prop></d:sync-collection>";

    private final OkHttpClient client;
    private final URI addressBook;
    private final HttpRequestExecutor executor;
    /**
     * Filled by postOperation and emptied by a commit that succeeds.
     */
    private final List<CardDavOperation> operations = new ArrayList<>();


    public CardDavBackend(OkHttpClient client, URI addressBook, HttpRequestExecutor executor)
    {
        this.client = client;
        this.addressBook = addressBook;
        this.executor = executor;
    }


    /**
     * The changes since the given sync token; without a token all address book entries, followed by NOT FOUND
     * responses for the local contacts the server doesn't list.
     */
    public SyncMultistatusReader syncStatus(String syncToken, Directory<Addressbook> addressbook)
    {
        try
        {
            // Depth 1 limits the report to the book's direct members, and a null token becomes an
            // empty sync-token element.
            Request request = new Request.Builder().url(addressBook.toString())
                    .header("Depth", "1")
                    .method("REPORT", RequestBody.create(MediaType.get("application/xml; charset=utf-8"),
                            String.format(SYNC_COLLECTION, syncToken == null ? "" : syncToken)))
                    .build();
            Multistatus multistatus;
            try (okhttp3.Response response = client.newCall(request).execute())
            {
                // Only a 207 Multi-Status answer carries the report; any other code ends up as the
                // RuntimeException below.
                if (response.code() != 207)
                {
                    throw new IOException("Sync report failed with " + response.code());
                }
                // Parsed while the response is still open, because the try block closes its body.
                multistatus = new Multistatus(addressBook, response.body().byteStream());
            }
            SyncMultistatusReader reader = new Reader(multistatus.responses.iterator(), multistatus.syncToken);
            // Without a token the server lists only what exists, so SyncMultistatusDiffReader adds
            // NOT FOUND entries for the local contacts it didn't list.
            return syncToken == null ? new SyncMultistatusDiffReader(reader, addressbook) : reader;
        }
        catch (IOException | org.dmfs.httpessentials.exceptions.ProtocolException e)
        {
            throw new RuntimeException("Can't read the address book changes", e);
        }
    }


    public byte[] photo(URI uri) throws Exception
    {
        // The URI is resolved against the book; for example, photo.jpg under /dav/book/ gives
        // /dav/book/photo.jpg. Any answer outside 2xx throws.
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(addressBook.resolve(uri).toString()).build()).execute())
        {
            if (!response.isSuccessful())
            {
                throw new IOException("Can't load photo " + uri + ": " + response.code());
            }
            return response.body().bytes();
        }
    }


    /**
     * The vCard at the given location, with its ETag.
     */
    public VCardResource vCard(URI uri) throws IOException
    {
        URI location = addressBook.resolve(uri);
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(location.toString()).build()).execute())
        {
            if (!response.isSuccessful())
            {
                throw new IOException("Can't load vCard " + uri + ": " + response.code());
            }
            // Only the first vCard in the body is kept.
            VCard vCard = Ezvcard.parse(response.body().string()).first();
            // Null when the server sends no ETag header.
            String etag = response.header("ETag");
            // All values are read before the response closes, so the returned resource needs no
            // open connection.
            return new VCardResource()
            {
                @Override
                public VCard vCard()
                {
                    return vCard;
                }


                @Override
                public URI uri()
                {
                    return location;
                }


                @Override
                public String etag()
                {
                    return etag;
                }
            };
        }
    }


    public void postOperation(CardDavOperation operation) throws OutOfSyncException
    {
        operations.add(operation);
    }


    /**
     * Runs the posted operations against the server.
     */
    public void commit() throws Exception
    {
        // Operations run in posting order. If one throws, the loop stops and the list is kept
        // whole, so the next commit starts again at the first operation.
        for (CardDavOperation operation : operations)
        {
            operation.commit(executor, addressBook);
        }
        operations.clear();
    }


    /**
     * Hands on the parsed responses one by one, together with the new sync token; it can be read
     * only once.
     */
    private static final class Reader implements SyncMultistatusReader
    {
        private final Iterator<Response> responses;
        private final String syncToken;


        private Reader(Iterator<Response> responses, String syncToken)
        {
            this.responses = responses;
            this.syncToken = syncToken;
        }


        @Override
        public String syncToken()
        {
            return syncToken;
        }


        @Override
        public boolean hasNext()
        {
            return responses.hasNext();
        }


        @Override
        public Response next()
        {
            return responses.next();
        }
    }
}
