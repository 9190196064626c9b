package com.meltarix.portal.database.providers.clients;

import android.content.Context;

import com.meltarix.portal.account.Account;

import java.util.Map;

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

    /**
     * The id of the account one of whose identities has this address, or -1 when none has.
     */
    public long getAccountIdForEmailAddress(String email) {
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getKey().endsWith(".email") && email.equalsIgnoreCase(String.valueOf(entry.getValue()))) {
                return Long.parseLong(entry.getKey().substring(0, entry.getKey().indexOf('.')));
            }
        }
        return -1L;
    }
}
