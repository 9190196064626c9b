/*
 * Runs the calendar sync adapter under Robolectric against an in-process DAV server and a calendar
 * content provider registered for CalendarContract's authority. It then compares the provider's
 * rows, flattened to strings, with expected values. setUp gives each test a fresh server, provider
 * and random account; sync() runs one full sync and fails on any error it reports; rows() reads
 * columns ordered by the first one. The first two tests cover download, upload, syncs that change
 * nothing and recurring-event exceptions. The third drives DavBackend and CalDavEventEditor
 * directly to commit an update whose resource has vanished.
 */
package com.meltarix.davsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncResult;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.meltarix.davsync.davclient.DavProperties;
import com.meltarix.davsync.davclient.model.webdav.Response;
import com.meltarix.davsync.syncframework.caldav.backend.DavBackend;
import com.meltarix.davsync.syncframework.caldav.events.CalDavEventEditor;
import com.meltarix.davsync.syncframework.contracts.calendars.Event;
import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.contracts.calendars.entities.Subject;
import com.meltarix.davsync.syncframework.defaults.InstanceId;
import com.meltarix.davsync.syncframework.defaults.StringId;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncservice.caldav.CalendarSyncAdapter;

import org.dmfs.httpessentials.httpurlconnection.PlainHttpUrlConnectionExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;
import standin.providers.CalendarProviderStandIn;

/**
 * Calendar sync through the calendar sync adapter as Android runs it, with the CalDAV stand-in and the calendar
 * provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    private Application app;
    private StandInServer server;
    private Account account;
    private ContentProviderClient client;
    /**
     * The server path of the account's calendar; the account name is URI-encoded, so its '@'
     * becomes %40.
     */
    private String calendar;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        ProviderInfo info = new ProviderInfo();
        info.authority = CalendarContract.AUTHORITY;
        info.packageName = app.getPackageName();
        info.name = CalendarProviderStandIn.class.getName();
        // Registers the provider under the calendar authority so that both the test's resolver and
        // the adapter's client reach it.
        Robolectric.buildContentProvider(CalendarProviderStandIn.class).create(info);
        // The random UUID gives each test its own account and calendar path on the server.
        account = new Account("lena." + UUID.randomUUID() + "@example.org", app.getPackageName());
        client = app.getContentResolver().acquireContentProviderClient(CalendarContract.AUTHORITY);
        calendar = "/dav/calendars/" + Uri.encode(account.name) + "/";
    }

    /**
     * Builds one event whose start is given as Berlin wall time. It has a fixed end, an accepted
     * attendee and a display alarm 15 minutes before. The test checks these as reminder minutes 15
     * and attendee status 1, ATTENDEE_STATUS_ACCEPTED.
     */
    private static String dentist(String start) {
        return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nBEGIN:VEVENT\r\nUID:dentist\r\nDTSTAMP:20260101T000000Z\r\n"
                + "DTSTART;TZID=Europe/Berlin:" + start + "\r\nDTEND;TZID=Europe/Berlin:20260310T100000\r\nSUMMARY:Dentist\r\n"
                + "ATTENDEE;CN=Dr. Paul;PARTSTAT=ACCEPTED:mailto:paul@example.org\r\n"
                + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nDESCRIPTION:Dentist\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    }

    /**
     * A weekly series of five with one excluded date, plus an override that moves one instance two
     * hours later, matched by RECURRENCE-ID. It syncs to a master row and one exception row.
     */
    private static final String STANDUP = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
            + "BEGIN:VEVENT\r\nUID:standup\r\nDTSTAMP:20260101T000000Z\r\nDTSTART:20260302T080000Z\r\nDURATION:PT15M\r\n"
            + "RRULE:FREQ=WEEKLY;COUNT=5\r\nEXDATE:20260309T080000Z\r\nSUMMARY:Standup\r\nEND:VEVENT\r\n"
            + "BEGIN:VEVENT\r\nUID:standup\r\nDTSTAMP:20260101T000000Z\r\nRECURRENCE-ID:20260316T080000Z\r\n"
            + "DTSTART:20260316T100000Z\r\nDURATION:PT15M\r\nSUMMARY:Standup (moved)\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";

    @Test
    public void theServersEventsComeInAndTheLocalChangesGoBack() throws Exception {
        server.dav.put(calendar + "dentist.ics", dentist("20260310T090000"), "text/calendar");
        server.dav.put(calendar + "standup.ics", STANDUP, "text/calendar");

        sync();

        long dentist = id(Events.UID_2445 + "='dentist'");
        // End minus start is 1773133200000 - 1773129600000 = 3600000 ms, the one hour from 09:00
        // to 10:00.
        assertEquals("[1773129600000, Europe/Berlin, 1773133200000, Dentist]",
                rows(Events.CONTENT_URI, Events._ID + "=" + dentist, Events.DTSTART, Events.EVENT_TIMEZONE, Events.DTEND, Events.TITLE).toString());
        assertEquals("[15]", rows(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=" + dentist,
                CalendarContract.Reminders.MINUTES).toString());
        assertEquals("[paul@example.org, 1]", rows(CalendarContract.Attendees.CONTENT_URI, CalendarContract.Attendees.EVENT_ID + "=" + dentist,
                CalendarContract.Attendees.ATTENDEE_EMAIL, CalendarContract.Attendees.ATTENDEE_STATUS).toString());
        // The master row is the one without ORIGINAL_SYNC_ID; it keeps the rule, the exclusion and
        // the duration as text.
        assertEquals("[FREQ=WEEKLY;COUNT=5, 20260309T080000Z, PT15M, Standup]",
                rows(Events.CONTENT_URI, Events.UID_2445 + "='standup' AND " + Events.ORIGINAL_SYNC_ID + " IS NULL",
                        Events.RRULE, Events.EXDATE, Events.DURATION, Events.TITLE).toString());
        // The exception row points to the master's sync id. Its start is 7200000 ms after its
        // original instance time, the two hours between RECURRENCE-ID and its DTSTART.
        assertEquals("[standup@master, 1773648000000, 1773655200000, Standup (moved)]",
                rows(Events.CONTENT_URI, Events.ORIGINAL_SYNC_ID + " IS NOT NULL",
                        Events.ORIGINAL_SYNC_ID, Events.ORIGINAL_INSTANCE_TIME, Events.DTSTART, Events.TITLE).toString());

        // A sync with nothing changed must leave ids, sync data and starts exactly as they were.
        List<String> before = rows(Events.CONTENT_URI, null, Events._ID, Events.SYNC_DATA1, Events.DTSTART);
        sync();
        assertEquals(before, rows(Events.CONTENT_URI, null, Events._ID, Events.SYNC_DATA1, Events.DTSTART));

        // a changed server event replaces the local one
        server.dav.put(calendar + "dentist.ics", dentist("20260310T083000"), "text/calendar");
        sync();
        // The row keeps its _ID, and its start moves 1800000 ms (30 minutes) earlier:
        // 1773129600000 - 1800000 = 1773127800000.
        assertEquals("[" + dentist + ", 1773127800000]", rows(Events.CONTENT_URI, Events.UID_2445 + "='dentist'", Events._ID, Events.DTSTART).toString());

        // local changes go back
        ContentValues values = new ContentValues();
        // The new event goes into the lowest-id calendar row.
        values.put(Events.CALENDAR_ID, rows(CalendarContract.Calendars.CONTENT_URI, null, CalendarContract.Calendars._ID).get(0));
        values.put(Events.TITLE, "Lunch");
        values.put(Events.DTSTART, 1773144000000L);
        // The end is one hour after the start: 1773147600000 - 1773144000000 = 3600000.
        values.put(Events.DTEND, 1773147600000L);
        values.put(Events.EVENT_TIMEZONE, "Europe/Berlin");
        long lunch = ContentUris.parseId(app.getContentResolver().insert(Events.CONTENT_URI, values));
        values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, lunch);
        // Uploaded as the alarm TRIGGER -PT10M that is checked below.
        values.put(CalendarContract.Reminders.MINUTES, 10);
        app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
        values = new ContentValues();
        values.put(Events.TITLE, "Daily standup");
        // Retitles only the master row, not the exception.
        app.getContentResolver().update(Events.CONTENT_URI, values, Events.UID_2445 + "='standup' AND " + Events.ORIGINAL_SYNC_ID + " IS NULL", null);
        app.getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, dentist), null, null);

        sync();

        // The locally deleted event is removed on the server.
        assertNull(server.dav.resource(calendar + "dentist.ics"));
        String standup = server.dav.resource(calendar + "standup.ics").body;
        // The master's new title goes up with the whole resource, exception included.
        assertTrue(standup, standup.contains("SUMMARY:Daily standup") && standup.contains("RECURRENCE-ID"));
        // The uploaded resource's path is the calendar path plus the URI-encoded UID that the sync
        // gave the new row, plus .ics.
        String lunchPath = calendar + Uri.encode(rows(Events.CONTENT_URI, Events._ID + "=" + lunch, Events.UID_2445).get(0)) + ".ics";
        String lunchEvent = server.dav.resource(lunchPath).body;
        assertTrue(lunchEvent, lunchEvent.contains("SUMMARY:Lunch") && lunchEvent.contains("TRIGGER;RELATED=START:-PT10M") && lunchEvent.contains("Europe/Berlin"));
        // After the upload, none of the three remaining rows (master, exception, lunch) is dirty.
        assertEquals("[0, 0, 0]", rows(Events.CONTENT_URI, null, Events.DIRTY).toString());

        before = rows(Events.CONTENT_URI, null, Events._ID, Events.SYNC_DATA1, Events.DTSTART);
        String etag = server.dav.resource(lunchPath).etag;
        sync();
        assertEquals(before, rows(Events.CONTENT_URI, null, Events._ID, Events.SYNC_DATA1, Events.DTSTART));
        // An unchanged etag shows that the extra sync did not upload the event again.
        assertEquals(etag, server.dav.resource(lunchPath).etag);
    }

    @Test
    public void aRecurringEventsInstancesArePairedWithTheirRows() throws Exception {
        server.dav.put(calendar + "standup.ics", STANDUP, "text/calendar");
        sync();
        // The row ids sorted ascending, master and exception.
        List<String> ids = rows(Events.CONTENT_URI, null, Events._ID);

        server.dav.put(calendar + "standup.ics", STANDUP.replace("DTSTART:20260316T100000Z", "DTSTART:20260316T110000Z"), "text/calendar");
        sync();

        // Moving the override by an hour keeps both rows' ids, so the exception is updated in
        // place rather than recreated.
        assertEquals(ids, rows(Events.CONTENT_URI, null, Events._ID));
        // 1773655200000 + 3600000 = 1773658800000, the new 11:00Z start.
        assertEquals("[1773658800000]", rows(Events.CONTENT_URI, Events.ORIGINAL_SYNC_ID + " IS NOT NULL", Events.DTSTART).toString());

        // Keeps everything before the override's VEVENT and closes the calendar, leaving only the
        // series.
        server.dav.put(calendar + "standup.ics", STANDUP.substring(0, STANDUP.indexOf("BEGIN:VEVENT\r\nUID:standup\r\nDTSTAMP:20260101T000000Z\r\nRECURRENCE-ID"))
                + "END:VCALENDAR\r\n", "text/calendar");
        sync();

        // The exception row is gone and the master keeps its id, the first one in the sorted list.
        assertEquals(ids.subList(0, 1), rows(Events.CONTENT_URI, null, Events._ID));
    }

    @Test
    public void anEventGoneWhenItsUpdateIsSentIsCreatedAtItsInstanceId() throws Exception {
        server.dav.put(calendar + "standup.ics", STANDUP, "text/calendar");
        // The calendar's URL is the path after /dav/, resolved against the app's configured DAV
        // URL.
        java.net.URI calendarUri = java.net.URI.create(app.getString(R.string.dav_url)).resolve(calendar.substring("/dav/".length()));
        DavBackend dav = new DavBackend(new okhttp3.OkHttpClient(), new PlainHttpUrlConnectionExecutor(), calendarUri);
        Response loaded = dav.resource(java.net.URI.create(calendar + "standup.ics")).value();
        String etag = loaded.propertyValue(DavProperties.GETETAG);
        // Deleting the resource after its etag was read means the update below targets a resource
        // that no longer exists.
        server.dav.delete(calendar + "standup.ics");
        List<String> committed = new ArrayList<>();
        // The supplier returns the response already loaded, so the editor starts from the deleted
        // resource's content.
        CalDavEventEditor editor = new CalDavEventEditor(dav, new StringId<>(Event.TYPE, calendar + "standup.ics"), () -> loaded);

        TreeEditor<Instance> master = editor.subtreeEditor(new InstanceId("standup"));
        master.putEntity((Subject) () -> "Daily standup");
        master.commit("", null);
        // Commits with the old etag; the callback records each committed id and version.
        editor.commit(etag, new OnCommitCallback.OnCommit<>((id, version) -> committed.add(id + " " + version)));
        dav.flush();

        // The update is not written back to the old .ics path. The event is created at
        // standup@master, and the callback reports that path with the server's etag.
        assertNull(server.dav.resource(calendar + "standup.ics"));
        assertTrue(server.dav.resource(calendar + "standup@master").body.contains("SUMMARY:Daily standup"));
        assertEquals("[" + java.net.URI.create(calendar).getPath() + "standup@master " + server.dav.resource(calendar + "standup@master").etag + "]",
                committed.toString());
    }

    private void sync() {
        // Each call builds a new adapter; the result's debug string becomes the failure message.
        SyncResult result = new SyncResult();
        new CalendarSyncAdapter(app).onPerformSync(account, new Bundle(), CalendarContract.AUTHORITY, client, result);
        assertFalse(result.toDebugString(), result.hasError());
    }

    private long id(String selection) {
        // Returns the first matching row's _ID; a selection with no match throws.
        return Long.parseLong(rows(Events.CONTENT_URI, selection, Events._ID).get(0));
    }

    private List<String> rows(Uri uri, String selection, String... columns) {
        List<String> result = new ArrayList<>();
        // Rows are ordered by the first column, and each row's values are appended in column
        // order, so two rows of two columns give [a1, b1, a2, b2].
        try (Cursor cursor = app.getContentResolver().query(uri, columns, selection, null, columns[0])) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < columns.length; ++i) {
                    result.add(cursor.getString(i));
                }
            }
        }
        return result;
    }
}
