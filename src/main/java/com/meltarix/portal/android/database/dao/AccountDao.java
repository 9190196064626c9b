package com.meltarix.portal.android.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.navigationDrawer.data.AccountWithUnreadCount;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the accounts of the account store together with their inboxes' unread counts from the
 * folder table of the mail store. Runs on the caller's thread, so callers stay off the main thread.
 */
public class AccountDao {

    private static final int INBOX_TYPE = 0;

    private final Context context;
    private final Preferences preferences;

    public AccountDao(Context context, Preferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Every account in the order the store added them, named by its name or else its address; the
     * unread count is 0 while its inbox is not stored or the store is not reachable.
     */
    public List<AccountWithUnreadCount> getAccountsWithUnreadCount() {
        List<AccountWithUnreadCount> rows = new ArrayList<>();
        for (Account account : preferences.getAccounts()) {
            String name = account.getName() != null && !account.getName().isEmpty()
                    ? account.getName() : account.getEmail();
            rows.add(new AccountWithUnreadCount(account.getId(), name, getInboxUnreadCount(account.getId())));
        }
        return rows;
    }

    /**
     * The account with the id; null when it is gone.
     */
    public Account getAccount(long accountId) {
        return preferences.getAccount(accountId);
    }

    private int getInboxUnreadCount(long accountId) {
        Cursor cursor = context.getContentResolver().query(
                MailProvider.getFolderUri(context),
                new String[]{FolderTable.UNREAD_COUNT},
                FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.TYPE + " = ?",
                new String[]{String.valueOf(accountId), String.valueOf(INBOX_TYPE)},
                null);
        if (cursor == null) {
            return 0;
        }
        try {
            int unread = 0;
            while (cursor.moveToNext()) {
                unread += cursor.getInt(0);
            }
            return unread;
        } finally {
            cursor.close();
        }
    }
}
