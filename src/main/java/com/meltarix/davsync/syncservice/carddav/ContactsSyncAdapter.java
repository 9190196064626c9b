/*
 * Runs one contacts sync for an account against its address book on the configured DAV server. It
 * first writes the operations RestoreSourceIdsProcedure builds from the raw contacts and sync
 * state, then either undoes local deletions or stops on too many, gives new dirty raw contacts a
 * random SYNC2 value, uploads the local change set through a CardDAV editor, commits the server's
 * transactions from the stored sync token, and finally hands the raw contacts to
 * SaveSourceIdsProcedure. One queue carries the local writes and is flushed between phases.
 */
package com.meltarix.davsync.syncservice.carddav;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.meltarix.davsync.R;
import com.meltarix.davsync.syncframework.android.addressbook.AndroidAddressbook;
import com.meltarix.davsync.syncframework.android.addressbook.AndroidAddressbookChangeSet;
import com.meltarix.davsync.syncframework.android.addressbook.backend.AndroidContactsBackend;
import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.calendarcontract.instances.rowdata.IntegerRowData;
import com.meltarix.davsync.syncframework.carddav.addressbook.CardDavAddressbookChangeSet;
import com.meltarix.davsync.syncframework.carddav.addressbook.CardDavAddressbookEditor;
import com.meltarix.davsync.syncframework.carddav.addressbook.backend.CardDavBackend;
import com.meltarix.davsync.syncframework.contracts.contacts.Addressbook;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Transaction;
import com.meltarix.davsync.syncframework.model.TreeTransformation;
import com.meltarix.davsync.syncservice.utils.ShowTooManyDeletesProc;
import com.meltarix.davsync.syncservice.utils.contentpal.projections.DefaultRawContactsProjection;
import com.meltarix.davsync.syncservice.utils.workarounds.RestoreSourceIdsProcedure;
import com.meltarix.davsync.syncservice.utils.workarounds.SaveSourceIdsProcedure;

import org.dmfs.android.contactspal.rowsets.Dirty;
import org.dmfs.android.contentpal.BasicOperationsQueue;
import org.dmfs.android.contentpal.Operation;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.rowdata.CharSequenceRowData;
import org.dmfs.android.contentpal.rowdata.Composite;
import org.dmfs.android.syncstate.ContactsSyncState;
import org.dmfs.android.syncstate.SyncState;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.httpessentials.httpurlconnection.PlainHttpUrlConnectionExecutor;
import org.dmfs.iterables.SingletonIterable;
import org.dmfs.iterables.decorators.Sieved;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

import timber.log.Timber;


/**
 * The contacts sync adapter of the app's accounts: syncs the account's raw contacts with its CardDAV address book,
 * first sending the local changes, then taking in the server's.
 * A sync that would delete more contacts on the server than the limit stops and asks the user (see
 * {@link ShowTooManyDeletesProc}) unless it was told to go ahead ({@code deletions_override}) or to undo the local
 * deletions ({@code discard_deletions}).
 */
public final class ContactsSyncAdapter extends AbstractThreadedSyncAdapter
{
    public ContactsSyncAdapter(Context context)
    {
        // autoInitialize true lets the base class mark the account syncable on initialization
        // requests.
        super(context, true);
    }


    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
    {
        SyncState syncState = new ContactsSyncState(provider, account);
        ContactsBackend backend = new AndroidContactsBackend(provider, syncState, account);
        OperationsQueue queue = new BasicOperationsQueue(provider);
        try
        {
            queue.enqueue(new RestoreSourceIdsProcedure(backend.rawContacts(), syncState));
            // Flushed before localDeletions reads the raw contacts, so it sees the rows as these
            // operations left them.
            queue.flush();

            // Computed once; the discard branch and the limit check both use this list.
            List<RowSnapshot<ContactsContract.RawContacts>> deletions = localDeletions(backend);
            // getBoolean returns false when the extra is missing, so plain syncs skip this branch.
            if (extras.getBoolean("discard_deletions"))
            {
                // undo: the deleted contacts come back as they were
                queue.enqueue(new Mapped<RowSnapshot<ContactsContract.RawContacts>, Operation<?>>(
                        rawContact -> new Put<>(rawContact, new Composite<>(
                                new IntegerRowData<>(ContactsContract.RawContacts.DELETED, 0),
                                new IntegerRowData<>(ContactsContract.RawContacts.DIRTY, 0))),
                        deletions));
                // The rows are written back with DELETED and DIRTY both 0 and the sync carries on;
                // the limit check is skipped in this case.
                queue.flush();
            }
            else if (deletions.size() > getContext().getResources().getInteger(R.integer.davsync_max_deletes)
                    && !extras.getBoolean("deletions_override"))
            {
                // Reached only when the count is strictly above davsync_max_deletes: with a limit
                // of 10, 11 deletions stop here and 10 go on, and deletions_override skips the
                // check.
                syncResult.tooManyDeletions = true;
                syncResult.stats.numDeletes = deletions.size();
                new ShowTooManyDeletesProc(authority, account, deletions.size()).process(getContext());
                // Returns before any server contact, leaving the deleted rows as they were for a
                // later sync.
                return;
            }

            CardDavBackend cardDav = new CardDavBackend(new OkHttpClient(), addressBook(account), new PlainHttpUrlConnectionExecutor());

            // new local contacts get their uid, then the local changes go to the server
            for (RowSnapshot<ContactsContract.RawContacts> rawContact : new Dirty<>(backend.rawContacts(), new DefaultRawContactsProjection()))
            {
                // Only raw contacts with neither SOURCE_ID nor SYNC2 get a value; the random UUID
                // goes into SYNC2, so existing values are kept.
                if (!rawContact.values().data(ContactsContract.RawContacts.SOURCE_ID, id -> id).isPresent()
                        && !rawContact.values().data(ContactsContract.RawContacts.SYNC2, id -> id).isPresent())
                {
                    queue.enqueue(new SingletonIterable<>(new Put<>(rawContact,
                            new CharSequenceRowData<>(ContactsContract.RawContacts.SYNC2, UUID.randomUUID().toString()))));
                }
            }
            // Writes the new SYNC2 values before AndroidAddressbookChangeSet reads the dirty
            // contacts.
            queue.flush();
            CardDavAddressbookEditor remote = new CardDavAddressbookEditor(cardDav);
            TreeTransformation<Addressbook> upload = new AndroidAddressbookChangeSet(backend, queue).treeTransformation();
            while (upload.hasNext())
            {
                // Applies every upload operation, in order, to the one remote editor.
                upload.next().apply(remote);
            }
            // Commits with no version and no callback.
            remote.commit(null, null);
            // Writes what the local change set queued on the shared queue while the upload ran.
            queue.flush();

            AndroidAddressbook local = new AndroidAddressbook(backend, queue);
            // the server's changes since the last sync token
            Iterator<Transaction<Addressbook>> download = local.transactions(
                    new CardDavAddressbookChangeSet(cardDav, local, backend.syncToken()).treeTransformation());
            while (download.hasNext())
            {
                // A throwing commit ends the loop and skips saving the source ids.
                download.next().commit();
            }

            // Runs only after the download finished without an exception.
            new SaveSourceIdsProcedure(backend.rawContacts()).process(syncState);
        }
        catch (RemoteException | OperationApplicationException | EditorException | OutOfSyncException | RuntimeException e)
        {
            Timber.e(e, "Contact sync of %s failed", account.name);
            // Any caught failure, runtime errors included, counts as an I/O exception, a soft
            // error to the sync framework.
            syncResult.stats.numIoExceptions++;
        }
    }


    /**
     * The account's address book on the server.
     */
    private URI addressBook(Account account)
    {
        // Percent-encodes the account name and resolves addressbooks/<name>/ against dav_url; a
        // dav_url without a trailing slash loses its last path segment.
        return URI.create(getContext().getString(R.string.dav_url)).resolve("addressbooks/" + Uri.encode(account.name) + "/");
    }


    /**
     * The raw contacts deleted locally that the sync would delete on the server.
     */
    private static List<RowSnapshot<ContactsContract.RawContacts>> localDeletions(ContactsBackend backend)
    {
        // Collected into a list so the caller can take its size and iterate it a second time.
        List<RowSnapshot<ContactsContract.RawContacts>> result = new ArrayList<>();
        // Keeps dirty raw contacts whose DELETED parses to a non-zero number and that have a
        // SOURCE_ID, so deleted rows without one are neither counted nor restored; a row missing
        // DELETED makes value() throw, which the caller's catch records as a failed sync.
        for (RowSnapshot<ContactsContract.RawContacts> rawContact : new Sieved<>(
                row -> row.values().data(ContactsContract.RawContacts.DELETED, Integer::parseInt).value() != 0
                        && row.values().data(ContactsContract.RawContacts.SOURCE_ID, id -> id).isPresent(),
                new Dirty<>(backend.rawContacts(), new DefaultRawContactsProjection())))
        {
            result.add(rawContact);
        }
        return result;
    }
}
