package com.meltarix.portal.database.providers.clients;

import android.content.Context;
import android.database.Cursor;

import com.meltarix.portal.android.database.MailProvider;

/**
 * Reads and writes mails of the mail store through MailProvider.
 */
public class MailProviderClient {

    /**
     * The account id that stands for all accounts together.
     */
    private static final long ALL_ACCOUNTS_ID = -100L;

    private final Context context;

    public MailProviderClient(Context context) {
        this.context = context;
    }

    /**
     * The newest internal date among the account's mails (all accounts for -100), or 0 without
     * mails.
     */
    public long getMostRecentMailTimeStampForAccount(long accountId) {
        String selection = null;
        String[] selectionArgs = null;
        if (accountId != ALL_ACCOUNTS_ID) {
            selection = "account_id = ?";
            selectionArgs = new String[]{String.valueOf(accountId)};
        }
        Cursor cursor = context.getContentResolver().query(
                MailProvider.getMailUri(context),
                new String[]{"MAX(internal_date)"},
                selection,
                selectionArgs,
                null);
        if (cursor == null) {
            return 0L;
        }
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }
}
