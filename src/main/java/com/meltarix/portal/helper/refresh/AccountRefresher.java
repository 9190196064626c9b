/*
 * Starts the refresh of one account by queueing commands on a PersistentCommandEnqueuer. Online,
 * it asks for the folder list and then the inbox, and reports true. Offline, it reports false; if
 * a push triggered the refresh, it first queues a refresh for each inbox-type folder stored for
 * the account, so the push is not lost.
 */
package com.meltarix.portal.helper.refresh;

import android.content.Context;

import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.service.PersistentCommandEnqueuer;

/**
 * Refreshes a whole account: its folder list, then its inbox. Offline, a refresh triggered by push is
 * queued for later; any other is dropped.
 */
public class AccountRefresher implements MailRefresher {

    private static final int INBOX_TYPE = 0;

    private final Context context;
    private final PersistentCommandEnqueuer persistentCommandEnqueuer;
    private final long accountId;
    /**
     * The caller chooses this value; UnifiedInboxRefresher always passes false, so its refreshes
     * are never queued offline.
     */
    private final boolean triggeredByPush;
    private final ConnectivityManagerWrapper connectivityManagerWrapper;

    public AccountRefresher(Context context, FolderProviderClient folderProviderClient,
                            PersistentCommandEnqueuer persistentCommandEnqueuer, long accountId,
                            boolean triggeredByPush, ConnectivityManagerWrapper connectivityManagerWrapper) {
        this.context = context;
        this.persistentCommandEnqueuer = persistentCommandEnqueuer;
        this.accountId = accountId;
        this.triggeredByPush = triggeredByPush;
        this.connectivityManagerWrapper = connectivityManagerWrapper;
    }

    @Override
    public boolean refresh() {
        if (!connectivityManagerWrapper.isConnectedToInternet()) {
            if (triggeredByPush) {
                // A new FolderDao is opened on each offline push refresh. If no inbox is stored
                // yet, nothing is queued and the result is still false.
                for (FolderEntity inbox : new FolderDao(context).getFoldersByType(accountId, INBOX_TYPE)) {
                    persistentCommandEnqueuer.queueRefresh(accountId, inbox.getId());
                }
            }
            return false;
        }
        persistentCommandEnqueuer.listFolders(accountId, true);
        persistentCommandEnqueuer.refreshInbox(accountId);
        return true;
    }
}
