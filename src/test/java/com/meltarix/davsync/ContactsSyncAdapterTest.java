/*
 * Tests the contacts sync adapter's guard against many local deletions, the notification and
 * TooManyDeletesActivity dialog it leads to, the extras that undo or override it, and the path
 * taken when the manufacturer is Samsung. syncedContact seeds each contact by putting a card on
 * the server and inserting a matching raw contact as the sync adapter would, so a later plain
 * delete looks like a user removing a synced contact. sync() returns the SyncResult unchecked,
 * leaving each test to assert the fields it cares about.
 */
package com.meltarix.davsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meltarix.davsync.syncservice.carddav.ContactsSyncAdapter;
import com.meltarix.davsync.syncservice.ui.TooManyDeletesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import standin.StandInServer;
import standin.providers.ContactsProviderStandIn;

/**
 * The contacts sync adapter as Android runs it: the too-many-deletes safeguard and the source-id workaround.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncAdapterTest {

    private Application app;
    private Account account;
    private ContentProviderClient client;
    private StandInServer server;
    private String book;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        info.packageName = app.getPackageName();
        info.name = ContactsProviderStandIn.class.getName();
        info.nonLocalizedLabel = "Contacts";
        Robolectric.buildContentProvider(ContactsProviderStandIn.class).create(info);
        // The provider is also registered with the package manager, with a label, so code that
        // looks the authority up there finds it.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        account = new Account("lena." + UUID.randomUUID() + "@example.org", app.getPackageName());
        book = "/dav/addressbooks/" + Uri.encode(account.name) + "/";
        client = app.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY);
    }

    @Test
    public void tooManyLocalDeletionsAskTheUserAndUndoRestoresThem() throws Exception {
        // Eleven synced contacts deleted locally, a number the test expects to trip the guard.
        for (int i = 0; i < 11; ++i) {
            Uri row = syncedContact(book + i + ".vcf");
            // Deleted through the plain URI, not as a sync adapter, so this counts as a user's
            // deletion.
            app.getContentResolver().delete(row, null, null);
        }

        SyncResult result = sync(new Bundle());

        assertTrue(result.tooManyDeletions);
        assertEquals(11, result.stats.numDeletes);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent must open TooManyDeletesActivity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TooManyDeletesActivity.class.getName(), intent.getComponent().getClassName());

        TooManyDeletesActivity activity = Robolectric.buildActivity(TooManyDeletesActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Opening the activity is expected to remove the warning.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("too_many_deletes");
        // Undo is the dialog's negative button.
        Button undo = ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        undo.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // Undo must request a sync for this account whose extras carry discard_deletions; running
        // it with those extras clears the guard and brings the 11 contacts back undeleted.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY);
        assertNotNull(status.syncExtras);
        assertTrue(status.syncExtras.getBoolean("discard_deletions"));
        assertFalse(sync(status.syncExtras).tooManyDeletions);
        assertEquals(11, count(RawContacts.DELETED + "=0"));
    }

    @Test
    public void theWarningOfEachAccountOpensTheDialogForThatAccount() throws Exception {
        for (int k = 0; k < 2; ++k) {
            // A new account, and book derived from it, on each pass, so each warning belongs to a
            // different account.
            account = new Account("lena." + UUID.randomUUID() + "@example.org", app.getPackageName());
            book = "/dav/addressbooks/" + Uri.encode(account.name) + "/";
            for (int i = 0; i < 11; ++i) {
                app.getContentResolver().delete(syncedContact(book + i + ".vcf"), null, null);
            }
            assertTrue(sync(new Bundle()).tooManyDeletions);
        }

        Set<Account> warned = new HashSet<>();
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Each notification's intent carries its account under "account"; two distinct
            // accounts show that neither warning replaced the other.
            warned.add(shadowOf(notification.contentIntent).getSavedIntent().getParcelableExtra("account"));
        }
        assertEquals(2, warned.size());
    }

    @Test
    public void deleteAnywayLetsTheSyncGoOn() throws Exception {
        for (int i = 0; i < 11; ++i) {
            app.getContentResolver().delete(syncedContact(book + i + ".vcf"), null, null);
        }
        Bundle extras = new Bundle();
        // deletions_override lets the sync go ahead with no guard and no notification.
        extras.putBoolean("deletions_override", true);

        assertFalse(sync(extras).tooManyDeletions);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void onSamsungAContactLostByTheProviderIsDeletedOnTheServerByTheNextSync() throws Exception {
        // Reporting Samsung as the manufacturer takes the adapter's source-id workaround path.
        ShadowBuild.setManufacturer("Samsung");
        syncedContact(book + "kept.vcf");
        Uri lost = syncedContact(book + "lost.vcf");
        sync(new Bundle());

        // Removing the row as a sync adapter stands for the provider losing it; the next sync must
        // delete the card on the server and leave the other contact and its card alone.
        app.getContentResolver().delete(asSyncAdapter(lost), null, null);
        sync(new Bundle());

        assertNull(server.dav.resource(book + "lost.vcf"));
        assertEquals(0, count(RawContacts.SOURCE_ID + "='" + book + "lost.vcf'"));
        assertNotNull(server.dav.resource(book + "kept.vcf"));
        assertEquals(1, count(RawContacts.SOURCE_ID + "='" + book + "kept.vcf' AND " + RawContacts.DELETED + "=0"));
    }

    private SyncResult sync(Bundle extras) {
        SyncResult result = new SyncResult();
        new ContactsSyncAdapter(app).onPerformSync(account, extras, ContactsContract.AUTHORITY, client, result);
        return result;
    }

    private Uri asSyncAdapter(Uri uri) {
        // The caller_is_syncadapter flag plus account name and type is the contacts contract's way
        // to write as a sync adapter.
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name)
                .appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type).build();
    }

    /** A contact that the server holds and the last sync brought in. */
    private Uri syncedContact(String sourceId) {
        // A minimal card whose FN is its own path.
        server.dav.put(sourceId, "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + sourceId + "\r\nEND:VCARD\r\n", "text/vcard");
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, account.name);
        values.put(RawContacts.ACCOUNT_TYPE, account.type);
        values.put(RawContacts.SOURCE_ID, sourceId);
        // Inserted as the sync adapter with SOURCE_ID set, so it looks already synced.
        Uri uri = app.getContentResolver().insert(asSyncAdapter(RawContacts.CONTENT_URI), values);
        // Rebuilt from the returned row id as a plain RawContacts URI, without the sync-adapter
        // parameters, so a delete through it is an ordinary caller's.
        return RawContacts.CONTENT_URI.buildUpon().appendPath(uri.getLastPathSegment()).build();
    }

    /**
     * Counts raw contacts matching the selection.
     */
    private int count(String selection) {
        try (Cursor cursor = app.getContentResolver().query(RawContacts.CONTENT_URI, null, selection, null, null)) {
            return cursor.getCount();
        }
    }
}
