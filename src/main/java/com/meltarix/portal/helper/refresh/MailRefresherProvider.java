package com.meltarix.portal.helper.refresh;

import android.content.Context;

import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.notifications.message.MessageNotificationBuilder;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxRefresher;

import java.util.List;

import timber.log.Timber;

/**
 * Provides different mail refresh strategies.
 */
public class MailRefresherProvider {

    Context context;
    AccountProviderClient accountProviderClient;
    FolderProviderClient folderProviderClient;
    PersistentCommandEnqueuer persistentCommandEnqueuer;
    private final ConnectivityManagerWrapper connectivityManagerWrapper;
    MessageNotificationBuilder messageNotificationBuilder;
    private OutboxSyncWorker.Enqueuer outboxSyncWorkerEnqueuer;

    public MailRefresherProvider(
            Context context,
            AccountProviderClient accountProviderClient,
            FolderProviderClient folderProviderClient,
            PersistentCommandEnqueuer persistentCommandEnqueuer,
            ConnectivityManagerWrapper connectivityManagerWrapper,
            MessageNotificationBuilder messageNotificationBuilder,
            OutboxSyncWorker.Enqueuer outboxSyncWorkerEnqueuer) {

        this.context = context;
        this.accountProviderClient = accountProviderClient;
        this.folderProviderClient = folderProviderClient;
        this.persistentCommandEnqueuer = persistentCommandEnqueuer;
        this.connectivityManagerWrapper = connectivityManagerWrapper;
        this.messageNotificationBuilder = messageNotificationBuilder;
        this.outboxSyncWorkerEnqueuer = outboxSyncWorkerEnqueuer;
    }

    /**
     * Return the correct refresher depending on the inputs.
     * For an unknown account- and folderId combination a refresher that does nothing is returned.
     *
     * @param accountId       Refresh command will be scoped to this account
     * @param folderId        Refresh command is scoped to this folder
     * @param type            Type of the folder
     * @param triggeredByPush Indicates whether the refresh has been triggered by a push event
     * @param showErrorToast  Indicates whether a toast is shown when there is no connection
     * @return A MailRefresher.
     */
    public MailRefresher getRefresher(final long accountId, final long folderId, int type, final boolean triggeredByPush, final boolean showErrorToast) {
        Timber.d("getRefresher(accountId %s, folderId %s, triggeredByPush %s)", accountId, folderId, triggeredByPush);
        // Branch order matters. The unified inbox id wins over everything, and type 4 is checked
        // before the id signs, so an outbox gets OutboxRefresher whatever its folderId.
        final MailRefresher refresher;

        // -100 is the id of the unified inbox spanning all accounts
        if (accountId == -100L) {
            Timber.d("returns UnifiedInboxRefresher");

            // triggeredByPush, showErrorToast and the notification builder are not passed here, so
            // unified refreshes never show the offline toast or notification from this class.
            refresher = new UnifiedInboxRefresher(context, accountProviderClient, folderProviderClient,
                persistentCommandEnqueuer, connectivityManagerWrapper);

        } else if (type == 4) {
            // outbox folder
            refresher = new OutboxRefresher(outboxSyncWorkerEnqueuer, accountId);

        } else if (folderId < 0 && accountId > 0) {
            // A negative folderId with a positive account means the whole account is refreshed.
            Timber.d("returns AccountRefresher");

            // triggeredByPush is passed through, but showErrorToast is not.
            refresher = new AccountRefresher(context, folderProviderClient, persistentCommandEnqueuer,
                accountId, triggeredByPush, connectivityManagerWrapper);

        } else if (folderId > 0 && accountId > 0) {
            // Only here does showErrorToast take effect.
            Timber.d("returns FolderRefresher");

            refresher = new FolderRefresher(context, folderProviderClient, persistentCommandEnqueuer,
                messageNotificationBuilder, accountId, folderId, triggeredByPush, showErrorToast, connectivityManagerWrapper);

        } else {
            // unknown accountId / folderId combination
            refresher = () -> {
                // Also reached for folderId 0, or for any non-positive accountId other than -100.
                // Callers get false and nothing is enqueued.
                return false;
            };
        }

        return refresher;
    }

    /**
     * The refresher of the account's inbox, as the store holds it; one that does nothing while it
     * holds none.
     */
    public MailRefresher getInboxRefresher(long accountId, boolean triggeredByPush) {
        List<FolderEntity> inbox = new FolderDao(context).getFoldersByType(accountId, 0);
        return inbox.isEmpty() ? () -> false
                : getRefresher(accountId, inbox.get(0).getId(), 0, triggeredByPush, false);
    }
}
