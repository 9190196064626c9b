/*
 * Fills a virtual folder by running a server-side search one page at a time, and writes each
 * header found into the account's real folder whose uri the header names. sync asks for a page or
 * for the count stored last time, whichever is larger, starting at offset 0. loadMore asks for one
 * page starting at the stored count. Both go through search, which marks the folder as refreshing
 * for the length of the run and returns -1 on failure. The count per folder id is kept in
 * SyncPreferences and is written only when the search succeeded.
 */
package com.meltarix.portal.core.restmail.sync;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.database.MailProviderBatchOperation;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;

import java.util.List;

import timber.log.Timber;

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
public abstract class BaseVirtualFolderSync implements FolderSync {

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

    @Override
    public boolean preSync(Account account, long folderId) {
        // A virtual folder holds nothing of its own to upload first, so the sync always follows.
        return true;
    }

    /**
     * Runs the folder's search for as many mails as it showed before, at least a page, and stores
     * the mails found in their folders.
     */
    @Override
    public void sync(Account account, long folderId) {
        // On a first run the stored count is 0, so a full page is asked. When load-mores have
        // raised the count above PAGE_SIZE, that whole count is asked again from offset 0, so the
        // list keeps its length.
        int wanted = Math.max(BaseFolderSync.PAGE_SIZE, syncPreferences.getNumberOfLoadedItems(folderId));
        int found = search(account, folderId, 0, wanted);
        // A failed search returns -1 and leaves the old count in place. A successful one replaces
        // the count, because this search started at offset 0.
        if (found >= 0) {
            syncPreferences.setNumberOfLoadedItems(folderId, found);
        }
    }

    /**
     * Runs the folder's search for the next page.
     */
    @Override
    public void loadMore(Account account, long folderId) {
        int loaded = syncPreferences.getNumberOfLoadedItems(folderId);
        // Continues after the mails already counted. For example, with 40 loaded and 20 found, the
        // stored count becomes 60.
        int found = search(account, folderId, loaded, BaseFolderSync.PAGE_SIZE);
        if (found >= 0) {
            syncPreferences.setNumberOfLoadedItems(folderId, loaded + found);
        }
    }

    /**
     * @return the number of mails found, -1 when the search failed
     */
    private int search(Account account, long folderId, int offset, int pageSize) {
        // Set before the try so that the finally clears the mark on every path, including a
        // failing search.
        folderProviderClient.updateFolderCurrentlyRefreshing(folderId, true);
        try {
            List<RestMessageHeaderResponse> headers = searchRequestExecutor.search(account.getUuid(),
                    generateJsonBody(offset, pageSize, account.getId()));
            MailProviderBatchOperation batch = new MailProviderBatchOperation();
            batch.reset();
            for (RestMessageHeaderResponse header : headers) {
                // Headers whose folder uri matches no stored folder of this account are skipped.
                // They still count in the size returned below.
                MailFolder folder = folderProviderClient.getMailFolderByPath(account.getId(), header.getFolderUri());
                if (folder == null) {
                    continue;
                }
                // getMailId gives -1 when the folder holds no row with this uid, so the header
                // becomes a new row. Otherwise the existing row takes the server's flags, with
                // unread being the inverse of seen.
                if (mailProviderClient.getMailId(folder.getId(), header.getId()) < 0) {
                    batch.addMail(BaseFolderSync.newRow(account, folder.getId(), header));
                } else {
                    batch.updateMail(header.getId(), folder.getId(), account.getId(), !header.isSeen(),
                            header.isForwarded(), header.isAnswered(), header.isFlagged(), 0,
                            BaseFolderSync.hasAttachments(header), BaseFolderSync.hasAttachments(header), null, null);
                }
            }
            // Rows are written in one commit after the loop. An exception thrown before this point
            // leaves nothing of this page written.
            batch.commit();
            return headers.size();
        } catch (Exception e) {
            Timber.w(e, "Virtual folder %d of account %s not synced", folderId, account.getUuid());
            return -1;
        } finally {
            folderProviderClient.updateFolderCurrentlyRefreshing(folderId, false);
        }
    }
}
