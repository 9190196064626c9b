package com.meltarix.davsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.meltarix.davsync.syncservice.carddav.ContactsSyncAdapter;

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
import standin.providers.ContactsProviderStandIn;

/**
 * Contact sync through the contacts sync adapter as Android runs it, with the CardDAV stand-in and the contacts
 * provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    private Application app;
    private StandInServer server;
    private Account account;
    private ContentProviderClient client;
    private String book;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        info.packageName = app.getPackageName();
        info.name = ContactsProviderStandIn.class.getName();
        Robolectric.buildContentProvider(ContactsProviderStandIn.class).create(info);
        account = new Account("lena." + UUID.randomUUID() + "@example.org", app.getPackageName());
        client = app.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY);
        // Uri.encode escapes the "@", so "lena.<uuid>@example.org" yields
        // "/dav/addressbooks/lena.<uuid>%40example.org/", the prefix of every resource path and
        // SOURCE_ID below.
        book = "/dav/addressbooks/" + Uri.encode(account.name) + "/";
    }

    private static String vCard(String uid, String name, String phone) {
        return "BEGIN:VCARD\r\nVERSION:3.0\r\nUID:" + uid + "\r\nFN:" + name + "\r\nTEL:" + phone
                + "\r\nEMAIL:" + uid + "@example.org\r\nBDAY:1990-05-12\r\nCATEGORIES:Friends\r\nEND:VCARD\r\n";
    }

    @Test
    public void theServersVCardsBecomeRawContactsAndFollowItsChanges() {
        server.dav.put(book + "anna.vcf", vCard("anna", "Anna Berg", "+49 30 1234"), "text/vcard");
        server.dav.put(book + "ben.vcf", vCard("ben", "Ben Cole", "+49 40 5678"), "text/vcard");
        server.dav.put(book + "notes.txt", "not a card", "text/plain");

        sync();

        assertEquals(2, rows(RawContacts.CONTENT_URI, RawContacts.SOURCE_ID, null).size());
        long anna = rawContactId(book + "anna.vcf");
        assertEquals("[Anna Berg]", data(anna, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).toString());
        assertEquals("[+49 30 1234]", data(anna, CommonDataKinds.Phone.CONTENT_ITEM_TYPE).toString());
        assertEquals("[anna@example.org]", data(anna, CommonDataKinds.Email.CONTENT_ITEM_TYPE).toString());
        // The BDAY date is expected as an Event data row with its value unchanged.
        assertEquals("[1990-05-12]", data(anna, CommonDataKinds.Event.CONTENT_ITEM_TYPE).toString());
        // SYNC2 is expected to hold the card's UID, while SOURCE_ID holds its server path.
        assertEquals("[anna]", rows(RawContacts.CONTENT_URI, RawContacts.SYNC2, RawContacts._ID + "=" + anna).toString());

        // An unchanged server must leave the data rows in place; deleting and reinserting them
        // would give new _IDs and fail the comparison.
        List<String> before = rows(Data.CONTENT_URI, Data._ID, null);
        sync();
        assertEquals(before, rows(Data.CONTENT_URI, Data._ID, null));

        server.dav.put(book + "anna.vcf", vCard("anna", "Anna Berg", "+49 30 9999"), "text/vcard");
        server.dav.delete(book + "ben.vcf");
        // The changed phone must reach Anna's row and Ben's raw contact must go, leaving one
        // SOURCE_ID in the provider.
        sync();

        assertEquals("[+49 30 9999]", data(anna, CommonDataKinds.Phone.CONTENT_ITEM_TYPE).toString());
        assertEquals("[" + book + "anna.vcf]", rows(RawContacts.CONTENT_URI, RawContacts.SOURCE_ID, null).toString());
    }

    @Test
    public void localNewChangedAndDeletedContactsGoToTheServer() {
        server.dav.put(book + "anna.vcf", vCard("anna", "Anna Berg", "+49 30 1234"), "text/vcard");
        server.dav.put(book + "ben.vcf", vCard("ben", "Ben Cole", "+49 40 5678"), "text/vcard");
        sync();
        String annaEtag = server.dav.resource(book + "anna.vcf").etag;

        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, account.name);
        values.put(RawContacts.ACCOUNT_TYPE, account.type);
        // Inserted without a SOURCE_ID, the way an app adds a contact, so the adapter has to
        // upload it as a new card.
        long carl = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, values));
        insertData(carl, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Carl Dahl");
        insertData(carl, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+49 89 4321");
        values = new ContentValues();
        values.put("data1", "+49 30 7777");
        // Edits data1 of Anna's phone row as a normal caller would, leaving the sync adapter to
        // upload the changed card.
        app.getContentResolver().update(Data.CONTENT_URI, values, Data.RAW_CONTACT_ID + "=" + rawContactId(book + "anna.vcf")
                + " AND " + Data.MIMETYPE + "='" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", null);
        app.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts._ID + "=" + rawContactId(book + "ben.vcf"), null);

        sync();

        assertTrue(server.dav.resource(book + "anna.vcf").body.contains("+49 30 7777"));
        assertFalse(annaEtag.equals(server.dav.resource(book + "anna.vcf").etag));
        assertEquals(null, server.dav.resource(book + "ben.vcf"));
        // The adapter gives Carl's raw contact a SOURCE_ID, the server path of the card it
        // created, which is used here to fetch that card.
        String carlPath = rows(RawContacts.CONTENT_URI, RawContacts.SOURCE_ID, RawContacts._ID + "=" + carl).get(0);
        String carlCard = server.dav.resource(carlPath).body;
        assertTrue(carlCard, carlCard.contains("Carl Dahl") && carlCard.contains("+49 89 4321"));
        // Only Anna and Carl remain after Ben's deletion is carried out, and both must be clean,
        // giving the sorted list "[0, 0]".
        assertEquals("[0, 0]", rows(RawContacts.CONTENT_URI, RawContacts.DIRTY, null).toString());

        // With no local or server changes, two further syncs must leave every server etag and
        // every data row _ID as they were.
        java.util.Map<String, String> etags = new java.util.HashMap<>();
        server.dav.resources(book).forEach((path, resource) -> etags.put(path, resource.etag));
        List<String> data = rows(Data.CONTENT_URI, Data._ID, null);
        sync();
        sync();
        server.dav.resources(book).forEach((path, resource) -> assertEquals(etags.get(path), resource.etag));
        assertEquals(data, rows(Data.CONTENT_URI, Data._ID, null));
    }

    @Test
    public void aBirthdayGivenAsTextLeavesTheRestOfTheCardToSync() {
        // A vCard 4.0 birthday given as text instead of a date; the sync must still succeed and
        // import the phone, with no Event row.
        server.dav.put(book + "anna.vcf", vCard("anna", "Anna Berg", "+49 30 1234")
                .replace("VERSION:3.0", "VERSION:4.0").replace("BDAY:1990-05-12", "BDAY;VALUE=text:circa 1990"), "text/vcard");

        sync();

        long anna = rawContactId(book + "anna.vcf");
        assertEquals("[+49 30 1234]", data(anna, CommonDataKinds.Phone.CONTENT_ITEM_TYPE).toString());
        assertEquals("[]", data(anna, CommonDataKinds.Event.CONTENT_ITEM_TYPE).toString());
    }

    /**
     * data1 is the generic first data column: the display name for a structured name row and the
     * number for a phone row.
     */
    private void insertData(long rawContactId, String mimeType, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put("data1", value);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    /**
     * A new adapter with empty extras on each call; any error in the result fails the test, with
     * the result's debug string as the message.
     */
    private void sync() {
        SyncResult result = new SyncResult();
        new ContactsSyncAdapter(app).onPerformSync(account, new Bundle(), ContactsContract.AUTHORITY, client, result);
        assertFalse(result.toDebugString(), result.hasError());
    }

    private long rawContactId(String sourceId) {
        // Takes the first matching row, so it throws if no raw contact has that SOURCE_ID.
        return Long.parseLong(rows(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.SOURCE_ID + "='" + sourceId + "'").get(0));
    }

    private List<String> data(long rawContactId, String mimeType) {
        return rows(Data.CONTENT_URI, "data1", Data.RAW_CONTACT_ID + "=" + rawContactId + " AND " + Data.MIMETYPE + "='" + mimeType + "'");
    }

    /**
     * Reads one column of each matching row as a string, ordered by that same column, so lists
     * from separate calls compare in a fixed order.
     */
    private List<String> rows(Uri uri, String column, String selection) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[] { column }, selection, null, column)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        }
        return result;
    }
}
