/*
 * Reads the uids of a folder's stored mails into an insertion-ordered set. Callers get them in the
 * query's newest-first order, and repeated uids collapse into one entry.
 */
package com.meltarix.portal.core.restmail.sync;

import android.database.Cursor;

import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.database.providers.clients.MailProviderClient;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Compares a folder's stored mails with the server's.
 */
public class SyncChangeSetCalculator {

    private final MailProviderClient mailProviderClient;

    public SyncChangeSetCalculator(MailProviderClient mailProviderClient) {
        this.mailProviderClient = mailProviderClient;
    }

    /**
     * The uids of the folder's stored mails, newest first.
     */
    public Set<String> getStoredUids(long folderId) {
        Set<String> uids = new LinkedHashSet<>();
        // Inbox ads are left out, while unsynced and hidden mails are included. A limit and offset
        // of -1 add no limit to the query.
        Cursor cursor = mailProviderClient.getAllMailsCursor(folderId, false, false, new String[]{MailTable.UID},
                -1, -1);
        // A null cursor gives an empty set rather than an error.
        if (cursor == null) {
            return uids;
        }
        try {
            while (cursor.moveToNext()) {
                uids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return uids;
    }
}
