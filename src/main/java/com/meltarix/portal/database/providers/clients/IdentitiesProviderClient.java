package com.meltarix.portal.database.providers.clients;

import android.content.Context;

import com.meltarix.portal.account.Account;

/**
 * Keeps the sender identities of accounts whose provider lists several addresses.
 */
public class IdentitiesProviderClient {

    private static final String FILE = "identities";

    private final Context context;

    public IdentitiesProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Stores the account's own address as its first identity.
     */
    public void extractAndPersistIdentities(Account account, long accountId) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(accountId + ".0.email", account.getEmail())
                .putString(accountId + ".0.name", account.getName())
                .apply();
    }
}
