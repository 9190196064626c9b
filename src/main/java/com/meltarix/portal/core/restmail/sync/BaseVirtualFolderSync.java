package com.meltarix.portal.core.restmail.sync;

import com.meltarix.portal.adapter.RestUiController;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.commands.mail.rest.SearchRequestExecutor;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.helper.ConversionHelper;
import com.meltarix.portal.network.requests.SearchMailsBody;

/**
 * Base of the syncs for virtual folders, whose mails come from a server-side search instead of a
 * real folder. Each subclass says which search fills its folder, one page at a time.
 */
public abstract class BaseVirtualFolderSync {

    protected final FolderProviderClient folderProviderClient;
    protected final MailProviderClient mailProviderClient;
    protected final SyncPreferences syncPreferences;
    protected final CommandFactory commandFactory;
    protected final RestUiController restUiController;
    protected final ConversionHelper conversionHelper;
    protected final SearchRequestExecutor searchRequestExecutor;

    protected BaseVirtualFolderSync(FolderProviderClient folderProviderClient,
                                    MailProviderClient mailProviderClient,
                                    SyncPreferences syncPreferences,
                                    CommandFactory commandFactory,
                                    RestUiController restUiController,
                                    ConversionHelper conversionHelper,
                                    SearchRequestExecutor searchRequestExecutor) {
        this.folderProviderClient = folderProviderClient;
        this.mailProviderClient = mailProviderClient;
        this.syncPreferences = syncPreferences;
        this.commandFactory = commandFactory;
        this.restUiController = restUiController;
        this.conversionHelper = conversionHelper;
        this.searchRequestExecutor = searchRequestExecutor;
    }

    /**
     * The search for the next page: numberOfItemsLoaded mails are already stored, pageSize more
     * are wanted.
     */
    public abstract SearchMailsBody generateJsonBody(int numberOfItemsLoaded, int pageSize, long accountId);
}
