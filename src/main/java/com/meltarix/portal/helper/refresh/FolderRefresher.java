/*
 * Decides how a single folder of one account is refreshed, based on network state and on whether a
 * push started it. refresh() takes one of three paths. With a connection, it enqueues a folder
 * list sync and a folder refresh. Offline after a push, it may show a notification, queues the
 * refresh and schedules a retry job. Otherwise it clears the folder's refreshing flag and may post
 * a toast. The package-private hasNetworkConnection and scheduleRetry are the only places that
 * read connectivity or schedule work, so subclasses in this package can replace them.
 */
package com.meltarix.portal.helper.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.evernotejob.RetryOperationsJob;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.notifications.message.MessageNotificationBuilder;
import com.meltarix.portal.service.PersistentCommandEnqueuer;

import de.web.mobile.android.mail.R;

import timber.log.Timber;

public class FolderRefresher implements MailRefresher {

    private final FolderProviderClient folderProviderClient;

    private final PersistentCommandEnqueuer persistentCommandEnqueuer;

    private final MessageNotificationBuilder messageNotificationBuilder;

    private final ConnectivityManagerWrapper connectivityManagerWrapper;

    private final long accountId;

    private final long folderId;

    private final Context context;

    /**
     * Only when this is set is an offline refresh queued for later instead of dropped.
     */
    private final boolean triggeredByPush;
    /**
     * Read only by handleNoConnection, so the offline push path never shows the toast.
     */
    private final boolean showErrorToast;

    public FolderRefresher(Context context,
                           FolderProviderClient folderProviderClient,
                           PersistentCommandEnqueuer persistentCommandEnqueuer,
                           MessageNotificationBuilder messageNotificationBuilder,
                           long accountId,
                           long folderId,
                           boolean triggeredByPush,
                           boolean showErrorToast,
                           ConnectivityManagerWrapper connectivityManagerWrapper) {

        this.context = context;
        this.folderProviderClient = folderProviderClient;
        this.folderId = folderId;
        this.accountId = accountId;
        this.triggeredByPush = triggeredByPush;
        this.showErrorToast = showErrorToast;
        this.persistentCommandEnqueuer = persistentCommandEnqueuer;
        this.messageNotificationBuilder = messageNotificationBuilder;
        this.connectivityManagerWrapper = connectivityManagerWrapper;
    }

    @Override
    public boolean refresh() {
        if (!hasNetworkConnection() && triggeredByPush) {
            /*
             * If there is no network and the refresh was triggered by push
             * we immediately show a notification if necessary, queue the refresh and schedule a job
             * that retries execution later.
             */

            Timber.d("No network, but triggered by push; queue refresh for later and trigger RetryOperationsJob");
            Account account = ComponentProvider.getApplicationComponent().getPreferences().getAccount(accountId);
            // For an unknown account id, nothing is notified, queued or scheduled, and the method
            // still returns false.
            if (account != null) {
                if (account.getNotificationSetting().isMailNotificationEnabled()) {
                    this.messageNotificationBuilder.showDozeNotification(context, account);
                }

                this.persistentCommandEnqueuer.queueRefresh(accountId, folderId);

                // Trigger RetryOperationsJob so the queued refresh gets executed
                scheduleRetry();
            }
            // False means no refresh ran now, even when one was queued for the retry job.
            return false;
        } else if (hasNetworkConnection()) {
            return refreshFolder();
        } else {
            handleNoConnection();
            return false;
        }
    }

    /**
     * Returns true only when the folder is still known locally once the folder list sync has been
     * enqueued; for a folder that is gone, only the list sync is enqueued.
     */
    protected boolean refreshFolder() {
        this.persistentCommandEnqueuer.listFolders(accountId, true);

        if (this.folderProviderClient.getMailFolder(folderId) != null) {
            this.persistentCommandEnqueuer.refreshFolder(accountId, folderId);
            return true;
        }

        return false;
    }

    void scheduleRetry() {
        RetryOperationsJob.schedule();
    }

    boolean hasNetworkConnection() {
        return connectivityManagerWrapper.isConnectedToInternet();
    }

    private void handleNoConnection() {
        // The refreshing flag is reset only for a known account and a folder id above zero; ids of
        // zero or below are left alone.
        if (ComponentProvider.getApplicationComponent().getPreferences().getAccount(accountId) != null) {
            if (folderId > 0) {
                // Reset the refreshing state of the folder
                folderProviderClient.updateFolderCurrentlyRefreshing(folderId, false);
            }
        }
        if (showErrorToast) {
            // A Toast needs a thread with a Looper, so the toast is posted to the main looper,
            // which lets refresh() run on a background thread.
            new Handler(Looper.getMainLooper())
                .post(
                () -> {
                    Toast.makeText(context, context.getString(R.string.toast_no_connection), Toast.LENGTH_SHORT).show();
                });
        }
    }
}
