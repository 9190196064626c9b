/*
 * Wraps a sync-collection reader and adds removals the server did not report. Its responses pass
 * through unchanged, and the ids of those without their own status are recorded. Once it is
 * exhausted, a synthetic NOT_FOUND response follows for each local addressbook id that was not
 * recorded. The removal filter reads the recorded set lazily, so it is only consulted after the
 * wrapped reader is drained, which hasNext and next ensure by checking that reader first.
 */
package com.meltarix.davsync.syncframework.carddav.addressbook;

import com.meltarix.davsync.davclient.model.webdav.PropertyType;
import com.meltarix.davsync.davclient.model.webdav.Response;
import com.meltarix.davsync.davclient.model.webdav.SyncMultistatusReader;
import com.meltarix.davsync.syncframework.contracts.contacts.Addressbook;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.httpessentials.exceptions.ProtocolException;
import org.dmfs.iterators.AbstractBaseIterator;
import org.dmfs.iterators.decorators.Sieved;

/**
 * A {@link SyncMultistatusReader} implementation that determines the removed {@link Id}s itself.
 */
public final class SyncMultistatusDiffReader extends AbstractBaseIterator<Response> implements SyncMultistatusReader {

    private final SyncMultistatusReader decorated;
    /**
     * Filled during the pass-through phase and read by the removedIds filter.
     */
    private final Set<Id<?>> seen = new HashSet<>();
    private final Iterator<Id<?>> removedIds;

    public SyncMultistatusDiffReader(SyncMultistatusReader decorated, Directory<Addressbook> subscribedAddressbook) {
        this.decorated = decorated;
        // Example: the addressbook holds A and B, and the server reports only A with no status.
        // After A is returned, this yields B alone.
        this.removedIds = new Sieved<>(id -> !seen.contains(id), subscribedAddressbook.iterator());
    }

    @Override
    public String syncToken() throws IOException, ProtocolException {
        return decorated.syncToken();
    }

    @Override
    public boolean hasNext() {
        // The short-circuit keeps removedIds untouched until the wrapped reader is done, so the
        // filter never runs against an incomplete seen set.
        return decorated.hasNext() || removedIds.hasNext();
    }

    @Override
    public Response next() {
        if (decorated.hasNext()) {
            Response next = decorated.next();
            // remember the ids of the reported entries, so they are not treated as removed
            if (HttpStatus.NONE.equals(next.status())) {
                seen.add(new UriId<>(Contact.TYPE, URI.create(next.href().getRawPath())));
            }
            return next;
        } else if (removedIds.hasNext()) {
            // The synthetic response carries the local id. The change set reads its first href to
            // build a delete.
            return new NotFoundResponse(removedIds.next());
        }
        throw new NoSuchElementException("No more responses to iterate.");
    }

    /**
     * This class represents a {@link Response} that reports a {@link HttpStatus#NOT_FOUND} status.
     */
    private static class NotFoundResponse implements Response {

        private final Id<?> contactId;

        public NotFoundResponse(Id<?> contactId) {
            this.contactId = contactId;
        }

        @Override
        public URI href() throws IllegalStateException {
            // Both href and hrefs come from the id's string form, so that form must be a valid URI
            // or URI.create throws.
            return URI.create(contactId.toString());
        }

        @Override
        public List<URI> hrefs() throws IllegalStateException {
            return Collections.<URI>singletonList(URI.create(contactId.toString()));
        }

        @Override
        public HttpStatus status() {
            return HttpStatus.NOT_FOUND;
        }

        @Override
        public <T> HttpStatus propertyStatus(PropertyType<T> propertyType) throws IllegalStateException {
            // Callers must test the status first, since any property access on a synthetic removal
            // fails.
            throw new IllegalStateException("NOT FOUND responses don't have any properties");
        }

        @Override
        public <T> T propertyValue(PropertyType<T> propertyType) throws IllegalStateException {
            throw new IllegalStateException("NOT FOUND responses don't have any properties");
        }
    }
}
