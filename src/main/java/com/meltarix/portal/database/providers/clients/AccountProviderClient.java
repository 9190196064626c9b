package com.meltarix.portal.database.providers.clients;

/**
 * Reads and writes the accounts' rows of the mail store, for the screens that list accounts.
 */
public class AccountProviderClient {

    public AccountProviderClient() {
    }
}
