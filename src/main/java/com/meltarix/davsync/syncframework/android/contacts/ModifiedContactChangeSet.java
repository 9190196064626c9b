/*
 * Builds the change set for a raw contact that was synced before and has since been modified
 * locally. Its id is the SOURCE_ID URI. Its transformation does three things: it puts the entities
 * of modified data rows, deletes by hash each previously synced entity whose hash no longer
 * matches any current data row, and registers a commit callback. On success the callback enqueues
 * a meta data update on the raw contact and version bumps on the modified data rows. On an
 * EditorException it clears the contact's SOURCE_ID, SYNC1 and SYNC2 instead. Both the id and the
 * transformation are passed as suppliers, so nothing is read until the base class asks for them.
 */
package com.meltarix.davsync.syncframework.android.contacts;

import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.addressbook.backend.FullDataProjection;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata.IntegerRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.RowDataEntityFunction;
import com.meltarix.davsync.syncframework.android.contacts.rowdata.MetaRowData;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.CommitOperation;
import com.meltarix.davsync.syncframework.defaults.CompositeOperation;
import com.meltarix.davsync.syncframework.defaults.DelegatingChangeSet;
import com.meltarix.davsync.syncframework.defaults.DeleteByHashOperation;
import com.meltarix.davsync.syncframework.defaults.Modified;
import com.meltarix.davsync.syncframework.defaults.PutEntityOperation;
import com.meltarix.davsync.syncframework.defaults.StringHashId;
import com.meltarix.davsync.syncframework.defaults.UriId;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.dmfs.android.contactspal.rowsets.RawContactDataRows;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.rowdata.CharSequenceRowData;
import org.dmfs.android.contentpal.rowdata.Composite;
import org.dmfs.iterables.CsvIterable;
import org.dmfs.iterables.SingletonIterable;
import org.dmfs.iterables.decorators.Sieved;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.iterable.adapters.PresentValues;
import org.dmfs.jems.iterable.composite.Joined;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.adapters.First;
import org.dmfs.jems.optional.elementary.Present;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;
import org.dmfs.jems.single.elementary.Collected;

import timber.log.Timber;

/**
 * The change set of a modified {@link Contact}.
 */
public final class ModifiedContactChangeSet extends DelegatingChangeSet<Contact> {

    public ModifiedContactChangeSet(RowSnapshot<ContactsContract.RawContacts> rawContactSnapshot,
                                    ContactsBackend backend,
                                    OperationsQueue operationsQueue) {
        // The previously synced entity hashes come from SYNC3, a colon-separated list turned into
        // StringHashIds, with an absent column treated as an empty string. For example, "h1:h2"
        // yields the two hash ids h1 and h2.
        this(rawContactSnapshot,
                new RowDataEntityFunction(backend),
                new RawContactDataRows(backend.data(), FullDataProjection.INSTANCE, rawContactSnapshot),
                new Collected<HashId, Set<HashId>>(HashSet::new,
                        new Mapped<>(StringHashId::new,
                                new CsvIterable(new Backed<>(
                                        rawContactSnapshot.values().data(ContactsContract.RawContacts.SYNC3,
                                                String::valueOf), "").value(), ':'))),
                operationsQueue);
    }


    /**
     * The dataSnapshots iterable is traversed several times below: once filtered by Modified for
     * the puts, in full for each stored hash in the deletion check, in full for the meta data, and
     * filtered again for the version bumps.
     */
    private ModifiedContactChangeSet(RowSnapshot<ContactsContract.RawContacts> rawContactSnapshot,
                                     Function<RowDataSnapshot<ContactsContract.Data>, Optional<Entity<?>>> rowDataToEntity,
                                     Iterable<RowSnapshot<ContactsContract.Data>> dataSnapshots,
                                     Single<Set<HashId>> returnedEntityIds,
                                     OperationsQueue operationsQueue) {
        super(
                () -> new UriId<>(Contact.TYPE,
                        URI.create(rawContactSnapshot.values().data(ContactsContract.RawContacts.SOURCE_ID,
                                String::valueOf).value())),

                () -> new TreeTransformation.DelegatingTreeTransformation<Contact>(

                        new CompositeOperation(
                                // put the entities of the modified data rows
                                new PutEntityOperation(
                                        new PresentValues<>(
                                                new Mapped<>(
                                                        rowDataToEntity,
                                                        new Mapped<>(
                                                                RowSnapshot::values,
                                                                new Modified(dataSnapshots))))),
                                // delete all known entities which are no longer present in the data rows
                                new DeleteByHashOperation(
                                        new Sieved<>(
                                                hashId -> !new First<>(
                                                        new Sieved<>(
                                                                entity -> entity.id().hashId().equals(hashId),
                                                                new PresentValues<>(
                                                                        new Mapped<>(
                                                                                rowDataToEntity,
                                                                                new Mapped<>(
                                                                                        RowSnapshot::values,
                                                                                        dataSnapshots)
                                                                        )))
                                                ).isPresent(),
                                                returnedEntityIds.value()
                                        )
                                ),
                                // after commit, update the meta data and the modified data rows
                                new CommitOperation(new OnCommitCallback.OnCommit<>((id, version) ->
                                        operationsQueue.enqueue(
                                        new Joined<org.dmfs.android.contentpal.Operation<?>>(
                                                // update the meta data of the contact
                                                new SingletonIterable<>(
                                                        new Put<>(rawContactSnapshot,
                                                                new MetaRowData(version, new PresentValues<>(new Mapped<>(rowDataToEntity,
                                                                                new Mapped<>(RowSnapshot::values, dataSnapshots))))
                                                        )),
                                                // for each modified data row, bump the data_sync2 version and clear data_sync3 of photo rows
                                                new Mapped<RowSnapshot<ContactsContract.Data>, org.dmfs.android.contentpal.Operation<?>>(
                                                        snapshot -> new Put(snapshot,
                                                                new Composite(
                                                                        new Optional[]{
                                                                                new org.dmfs.jems.optional.decorators.Mapped<>(
                                                                                        value -> new CharSequenceRowData<>(ContactsContract.Data.SYNC3, null),
                                                                                        new org.dmfs.jems.optional.decorators.Sieved<>(
                                                                                                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE::equals,
                                                                                                snapshot.values().data(
                                                                                                        ContactsContract.Data.MIMETYPE,
                                                                                                        String::valueOf))),
                                                                                new Present<>(
                                                                                        new IntegerRowData<>(
                                                                                                ContactsContract.Data.SYNC2,
                                                                                                snapshot.values().data(ContactsContract.Data.DATA_VERSION,
                                                                                                        value -> Integer.parseInt(value)).value() + 1))}
                                                                )),
                                                        new Modified(dataSnapshots)))), e -> {

                                            // Every commit failure is logged, and only an
                                            // EditorException also triggers the reset below.
                                            Timber.e(e, "error while modifying contact");
                                            if (e instanceof EditorException)
                                            {
                                                // reset the source id and the sync columns of the contact
                                                operationsQueue.enqueue(
                                                        new SingletonIterable<org.dmfs.android.contentpal.Operation<?>>(
                                                                new Put<>(rawContactSnapshot,
                                                                        new Composite(
                                                                                new CharSequenceRowData(ContactsContract.RawContacts.SOURCE_ID, null),
                                                                                new CharSequenceRowData(ContactsContract.RawContacts.SYNC2, null),
                                                                                new CharSequenceRowData(ContactsContract.RawContacts.SYNC1, null)
                                                                        ))));
                                            }

                                        })))));
    }
}
