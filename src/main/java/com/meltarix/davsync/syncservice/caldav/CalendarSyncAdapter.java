/*
 * Syncs an account's single local calendar with the CalDAV calendar under the account's path on
 * the configured server. onPerformSync finds or creates the local calendar row, gives new dirty
 * events a random UID, applies the local change set's operations to a CalDAV editor and commits
 * it, then commits the transactions built from the server's change set against the local calendar.
 * One operations queue carries the local writes and is flushed between phases; any failure stops
 * the sync.
 */
package com.meltarix.davsync.syncservice.caldav;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.meltarix.davsync.R;
import com.meltarix.davsync.syncframework.android.SyncDecorator;
import com.meltarix.davsync.syncframework.android.calendarcontract.calendars.AndroidCalendar;
import com.meltarix.davsync.syncframework.android.calendarcontract.calendars.AndroidCalendarChangeSet;
import com.meltarix.davsync.syncframework.caldav.backend.DavBackend;
import com.meltarix.davsync.syncframework.caldav.calendars.CalDavCalendarEditor;
import com.meltarix.davsync.syncframework.caldav.calendars.CalDavSyncedCalendarChangeSet;
import com.meltarix.davsync.syncframework.caldav.calendars.entities.CalDavCalendarOwnerEntity;
import com.meltarix.davsync.syncframework.contracts.calendars.Calendar;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.OutOfSyncException;
import com.meltarix.davsync.syncframework.model.Transaction;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.android.contentpal.BasicOperationsQueue;
import org.dmfs.android.contentpal.OperationsQueue;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.operations.Put;
import org.dmfs.android.contentpal.predicates.EqArg;
import org.dmfs.android.contentpal.rowdata.CharSequenceRowData;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;
import org.dmfs.httpessentials.httpurlconnection.PlainHttpUrlConnectionExecutor;
import org.dmfs.iterables.SingletonIterable;

import java.net.URI;
import java.util.Iterator;
import java.util.UUID;

import okhttp3.OkHttpClient;

import timber.log.Timber;


/**
 * The calendar sync adapter of the app's accounts: syncs the account's calendar of the calendar provider with its
 * CalDAV calendar, first sending the local changes, then taking in the server's.
 */
public final class CalendarSyncAdapter extends AbstractThreadedSyncAdapter
{
    public CalendarSyncAdapter(Context context)
    {
        // autoInitialize true lets the base class mark the account syncable on initialization
        // requests.
        super(context, true);
    }


    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
    {
        SyncDecorator decorator = new SyncDecorator(provider, account);
        OperationsQueue queue = new BasicOperationsQueue(provider);
        // The account name is percent-encoded, so an @ becomes %40; resolving against a dav_url
        // without a trailing slash replaces its last path segment.
        URI calendarUri = URI.create(getContext().getString(R.string.dav_url)).resolve("calendars/" + Uri.encode(account.name) + "/");
        try
        {
            long calendarId = calendar(decorator, provider, account, calendarUri);

            // new local events get their uid, then the local changes go to the server
            for (RowSnapshot<Events> event : new QueryRowSet<>(decorator.<Events>view(Events.CONTENT_URI), AndroidCalendar.EVENT_COLUMNS,
                    new EqArg<>(Events.DIRTY, 1)))
            {
                // Only events with neither a UID nor SYNC_DATA2 get a new UID, so an event that
                // already has either keeps it.
                if (!event.values().data(Events.UID_2445, v -> v).isPresent() && !event.values().data(Events.SYNC_DATA2, v -> v).isPresent())
                {
                    queue.enqueue(new SingletonIterable<>(new Put<>(event, new CharSequenceRowData<>(Events.UID_2445, UUID.randomUUID().toString()))));
                }
            }
            // Writes the new UIDs before AndroidCalendarChangeSet reads the dirty events.
            queue.flush();
            DavBackend dav = new DavBackend(new OkHttpClient(), new PlainHttpUrlConnectionExecutor(), calendarUri);
            CalDavCalendarEditor<Calendar> remote = new CalDavCalendarEditor<>(dav, new StringId<>(Calendar.TYPE, calendarUri.toString()));
            TreeTransformation<Calendar> upload = new AndroidCalendarChangeSet(decorator, queue, calendarId).treeTransformation();
            while (upload.hasNext())
            {
                // Each operation is applied in order to the same remote editor, which is committed
                // only after the loop.
                upload.next().apply(remote);
            }
            // Commits with no version and no callback.
            remote.commit(null, null);
            // Writes whatever the local change set queued on the shared queue while the upload
            // ran.
            queue.flush();

            // the server's events
            AndroidCalendar local = new AndroidCalendar(decorator, queue, calendarId);
            // The server change set is built from the DAV backend, its calendar, the local
            // calendar and an owner entity of the account name; the local calendar turns it into
            // transactions.
            Iterator<Transaction<Calendar>> download = local.transactions(
                    new CalDavSyncedCalendarChangeSet(dav, dav.calendar(), local, new CalDavCalendarOwnerEntity(account.name)).treeTransformation());
            while (download.hasNext())
            {
                // A throwing commit ends the loop and skips the final flush.
                download.next().commit();
            }
            queue.flush();
        }
        catch (RemoteException | OperationApplicationException | EditorException | OutOfSyncException | RuntimeException e)
        {
            Timber.e(e, "Calendar sync of %s failed", account.name);
            // Every caught failure, runtime errors included, is counted as an I/O exception, which
            // the sync framework treats as a soft error.
            syncResult.stats.numIoExceptions++;
        }
    }


    /**
     * The id of the account's calendar in the calendar provider, made when it has none.
     */
    private static long calendar(SyncDecorator decorator, ContentProviderClient provider, Account account, URI calendarUri) throws RemoteException
    {
        // The calendars URI comes from the decorator's view, and both the query and the insert
        // below use it.
        Uri calendars = decorator.<CalendarContract.Calendars>view(CalendarContract.Calendars.CONTENT_URI).table().uri();
        // No selection and no sort order, so the first row of whatever the view returns is taken.
        try (Cursor cursor = provider.query(calendars, new String[] { CalendarContract.Calendars._ID }, null, null, null))
        {
            if (cursor.moveToFirst())
            {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
        // NAME and _SYNC_ID both hold the URI's decoded path: an account a@b under a dav_url with
        // an empty path gives /calendars/a@b/.
        values.put(CalendarContract.Calendars.NAME, calendarUri.getPath());
        values.put(CalendarContract.Calendars._SYNC_ID, calendarUri.getPath());
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account.name);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
        // VISIBLE and SYNC_EVENTS set to 1 show the calendar and include its events in syncs.
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // parseId reads the new row's id from the end of the returned URI.
        return ContentUris.parseId(provider.insert(calendars, values));
    }
}
