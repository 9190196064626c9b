package com.meltarix.portal.database.providers.clients;

/**
 * Reads and writes folders of the mail store through MailProvider, for the syncs and refreshers.
 */
public class FolderProviderClient {

    public FolderProviderClient() {
    }
}
