package com.meltarix.davsync.syncframework.carddav.addressbook;

import com.meltarix.davsync.davclient.DavProperties;
import com.meltarix.davsync.davclient.VCardContent;
import com.meltarix.davsync.davclient.model.webdav.Response;
import com.meltarix.davsync.davclient.model.webdav.SyncMultistatusReader;
import com.meltarix.davsync.syncframework.carddav.addressbook.backend.CardDavBackend;
import com.meltarix.davsync.syncframework.carddav.contacts.NewCardDavContactChangeSet;
import com.meltarix.davsync.syncframework.carddav.contacts.UpdatedCardDavContactChangeSet;
import com.meltarix.davsync.syncframework.carddav.contacts.vcard.SimpleVCardAdapter;
import com.meltarix.davsync.syncframework.contracts.contacts.Addressbook;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.ApplyChangeSetOperation;
import com.meltarix.davsync.syncframework.defaults.Case;
import com.meltarix.davsync.syncframework.defaults.CommitOperation;
import com.meltarix.davsync.syncframework.defaults.Default;
import com.meltarix.davsync.syncframework.defaults.DeleteSubDirectoryOperation;
import com.meltarix.davsync.syncframework.defaults.NoOpTransformation;
import com.meltarix.davsync.syncframework.defaults.Switch;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeOperation;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import java.net.URI;

import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.iterators.SingletonIterator;
import org.dmfs.iterators.decorators.Serialized;
import org.dmfs.iterators.elementary.PresentValues;
import org.dmfs.jems.iterator.decorators.Mapped;
import org.dmfs.jems.optional.adapters.Conditional;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.Present;
import org.dmfs.jems.single.adapters.Unchecked;

/**
 * Offers the change set of an addressbook detected by a CardDAV sync. {@link #opposite} is the known local
 * directory and {@link #backend} provides the remote changes. The result of these is a stream of transformations
 * that should be applied.
 */
public final class CardDavAddressbookChangeSet implements ChangeSet<Addressbook> {

    private final CardDavBackend backend;
    private final Directory<Addressbook> opposite;
    private final String syncToken;

    public CardDavAddressbookChangeSet(CardDavBackend backend, Directory<Addressbook> opposite, String syncToken) {
        this.backend = backend;
        this.opposite = opposite;
        this.syncToken = syncToken;
    }

    @Override
    public Id<Addressbook> id() {
        return Addressbook.ID;
    }

    /**
     * Each call runs a new sync-collection query with the stored token against the local
     * directory.
     */
    @Override
    public TreeTransformation<Addressbook> treeTransformation() {
        SyncMultistatusReader reader = backend.syncStatus(syncToken, opposite);

        // When nothing is reported, no commit follows, so the stored sync token is not replaced.
        if (!reader.hasNext()) {
            return new NoOpTransformation<>();
        }

        // Each response becomes at most one operation. The first matching case decides. A
        // NOT_FOUND response becomes a delete of the contact taken from its first href, but only
        // if the local directory holds it; otherwise it is dropped. The second case skips
        // responses that carry their own status. It also skips responses whose content type status is
        // not OK or whose content type is not the vCard media type. A known contact
        // becomes an update only when the server ETag differs from the local version; equal ETags
        // yield nothing. Everything else is created as a new contact. Absent results are removed
        // by PresentValues. The commit with the new sync token is appended after all responses, so
        // the token is stored only after every change. Reading the token is deferred and wrapped,
        // so its checked exceptions surface unchecked with that message.
        return new TreeTransformation.DelegatingTreeTransformation<>(
                new Serialized(
                        new PresentValues<>(
                                new Mapped<>(new Switch<Response, Optional<TreeOperation<Addressbook>>>(
                                        new Case<Response, Optional<TreeOperation<Addressbook>>>(
                                                (response) -> HttpStatus.NOT_FOUND.equals(response.status()),
                                                (response) -> new org.dmfs.jems.optional.decorators.Mapped<>(
                                                        (id) -> new DeleteSubDirectoryOperation<Addressbook>((Id) id),
                                                        new Conditional((id) -> opposite.contains((Id) id),
                                                                new UriId(Contact.TYPE, URI.create(response.hrefs().get(0).getRawPath())))
                                                )
                                        ),
                                        // entries which are not vcards are skipped
                                        new Case<Response, Optional<TreeOperation<Addressbook>>>(
                                                (response) -> !(HttpStatus.NONE.equals(response.status())
                                                        && (HttpStatus.OK.equals(response.propertyStatus(DavProperties.CONTENT_TYPE))
                                                        && VCardContent.MEDIA_TYPE.equals(response.propertyValue(DavProperties.CONTENT_TYPE)))),
                                                (response) -> new Absent<>()
                                        ),
                                        new Case<Response, Optional<TreeOperation<Addressbook>>>(
                                                (response) -> opposite.contains((Id<Contact>) new UriId(Contact.TYPE, URI.create(response.href().getRawPath()))),
                                                (response) -> new org.dmfs.jems.optional.decorators.Mapped<>(
                                                        (id) -> new ApplyChangeSetOperation<>(
                                                                new UpdatedCardDavContactChangeSet(
                                                                        id,
                                                                        new SimpleVCardAdapter(response.propertyValue(DavProperties.ADDRESS_DATA), backend::photo),
                                                                        opposite.directory(id)
                                                                )
                                                        ),
                                                        new Conditional<>(
                                                                (id) -> !response.propertyValue(DavProperties.GETETAG).equals(opposite.directory(id).version()),
                                                                new UriId(Contact.TYPE, URI.create(response.href().getRawPath()))
                                                        ))
                                        ),
                                        new Default<>(
                                                (response) -> new Present<>(new ApplyChangeSetOperation<Addressbook, Contact>(
                                                        new NewCardDavContactChangeSet((Id<Contact>) new UriId(Contact.TYPE, URI.create(response.href().getRawPath())),
                                                                new SimpleVCardAdapter(response.propertyValue(DavProperties.ADDRESS_DATA), backend::photo)))
                                                )
                                        )
                                ),
                                        reader
                                )),
                        new SingletonIterator<>(new CommitOperation<>(new Unchecked<>("Can't read sync-token", reader::syncToken), null))
                )
        );
    }

}
