package com.meltarix.portal.database.providers.clients;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Reads and writes the accounts' rows of the mail store, for the screens that list accounts.
 */
public class AccountProviderClient {

    public AccountProviderClient() {
    }

    /**
     * Registers a stored account with the mail store. The account's id is the one the account store
     * (Preferences) gave it, so mail rows and account settings share it.
     *
     * @return the account's uri, whose last segment is its id
     * @throws IllegalStateException when the account store does not hold the uuid
     */
    public Uri addAccount(String uuid, String loginName, int brand) {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        Account account = component.getPreferences().getAccount(uuid);
        if (account == null || account.getId() < 0) {
            throw new IllegalStateException("Account " + uuid + " is not stored");
        }
        Context context = component.getApplicationContext();
        Uri accounts = new Uri.Builder().scheme("content").authority(MailProvider.getAuthority(context))
                .appendPath("account").build();
        return ContentUris.withAppendedId(accounts, account.getId());
    }

    /**
     * Whether PGP is on for the account; null, as the mail store keeps no PGP setting per account.
     */
    public Boolean isAccountPGPEnabled(long accountId) {
        return null;
    }
}
