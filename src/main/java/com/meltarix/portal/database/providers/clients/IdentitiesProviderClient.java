package com.meltarix.portal.database.providers.clients;

import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;

import java.util.Map;

/**
 * Keeps the sender identities of accounts whose provider lists several addresses.
 */
public class IdentitiesProviderClient {

    private static final String FILE = "identities";

    private final Context context;
    private final Preferences preferences;

    public IdentitiesProviderClient(Context context, Preferences preferences) {
        this.context = context;
        this.preferences = preferences;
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
     * The id of the account that has this address, as its own or as one of its identities, or -1
     * when none has.
     */
    public long getAccountIdForEmailAddress(String email) {
        for (Account account : preferences.getAccounts()) {
            if (email.equalsIgnoreCase(account.getEmail())) {
                return account.getId();
            }
        }
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getKey().endsWith(".email") && email.equalsIgnoreCase(String.valueOf(entry.getValue()))) {
                return Long.parseLong(entry.getKey().substring(0, entry.getKey().indexOf('.')));
            }
        }
        return -1L;
    }
}
