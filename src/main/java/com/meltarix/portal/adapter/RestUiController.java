package com.meltarix.portal.adapter;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.core.restmail.sync.BaseFolderSync;
import com.meltarix.portal.database.MailProviderBatchOperation;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;

import java.util.List;

/**
 * Writes what the mail REST calls return into the local mail store for the folder lists to show.
 */
public class RestUiController {

    public RestUiController() {
    }

    /**
     * Stores the mails a search found in their folder: new ones are added, known ones get the
     * server's flags. The store keeps no sync points, so syncPointDateMillis does not limit them.
     */
    public void insertMailsFromSearchIntoFolder(long accountId, long folderId, int folderType,
                                                List<RestMessageHeaderResponse> mails, long syncPointDateMillis)
            throws Exception {
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getAccount(accountId);
        MailProviderClient mailProviderClient = ComponentProvider.getApplicationComponent().getMailProviderClient();
        MailProviderBatchOperation batch = new MailProviderBatchOperation();
        batch.reset();
        for (RestMessageHeaderResponse header : mails) {
            if (mailProviderClient.getMailId(folderId, header.getId()) < 0) {
                batch.addMail(BaseFolderSync.newRow(account, folderId, header));
            } else {
                batch.updateMail(header.getId(), folderId, accountId, !header.isSeen(), header.isForwarded(),
                        header.isAnswered(), header.isFlagged(), 0, BaseFolderSync.hasAttachments(header),
                        BaseFolderSync.hasAttachments(header), null, null);
            }
        }
        batch.commit();
    }
}
