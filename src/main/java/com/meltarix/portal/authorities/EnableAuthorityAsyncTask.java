/*
 * Runs on a background thread and, for each authority passed to execute, marks the account
 * syncable and turns on its automatic sync; with no authorities it does nothing.
 */
package com.meltarix.portal.authorities;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Makes the given content authorities (calendar, contacts) sync automatically for the account.
 */
public class EnableAuthorityAsyncTask extends AsyncTask<String, Void, Void> {

    private final Context context;
    private final Account account;

    public EnableAuthorityAsyncTask(Context context, Account account) {
        // Keeps the application context, so the task holds no activity while it runs.
        this.context = context.getApplicationContext();
        this.account = account;
    }

    @Override
    protected Void doInBackground(String... authorities) {
        for (String authority : authorities) {
            // 1 marks the authority as syncable for this account.
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, true);
        }
        return null;
    }
}
