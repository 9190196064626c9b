/*
 * Synchronizes an account's drafts folder by reusing the base folder sync and replacing its steps
 * with draft-specific ones. The static factory builds the shared collaborators and hands them to
 * the base class, while the draft repository, operation enqueuer, crash manager and quota repo
 * stay in this subclass. preSync refreshes the mail quota, rebuilds upload operations for drafts
 * that never reached the server and starts the operation queue. sync downloads the drafts and
 * records the folder's sync state. loadMore has no paging and simply runs sync again.
 */
package com.meltarix.portal.core.restmail.sync;

import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.adapter.RestUiController;
import com.meltarix.portal.ads.inboxad.InboxAdDeleter;
import com.meltarix.portal.ads.inboxad.UimInboxAdLoader;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.android.mail.draftsync.operationqueue.DraftOperationEnqueuer;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.commands.mail.rest.MailQuotaRepo;
import com.meltarix.portal.commands.mail.rest.SearchRequestExecutor;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.notifications.message.MessageNotificationManager;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.trackingcrashes.GenericBreadcrumb;

import timber.log.Timber;

class DraftSync extends BaseFolderSync {

    private final DraftOperationEnqueuer draftOperationEnqueuer;

    private final DraftRepo draftRepo;

    private final CrashManager crashManager;

    private final MailQuotaRepo mailQuotaRepo;

    /**
     * Creates fresh RestUiController, SyncPreferences and SyncChangeSetCalculator instances for
     * each call. The calculator is built on the same MailProviderClient that the sync itself gets,
     * so both read the same mail data.
     */
    static DraftSync createDraftSync(Context context,
                                     MailProviderClient mailProviderClient,
                                     FolderProviderClient folderProviderClient,
                                     Tracker tracker,
                                     UimInboxAdLoader uimInboxAdLoader,
                                     InboxAdDeleter inboxAdDeleter,
                                     MailSyncExceptionHandler mailSyncExceptionHandler,
                                     DraftOperationEnqueuer draftOperationEnqueuer,
                                     SearchRequestExecutor searchRequestExecutor,
                                     FeatureManager featureManager,
                                     DraftRepo draftRepo,
                                     CrashManager crashManager,
                                     MessageNotificationManager messageNotificationManager,
                                     MailQuotaRepo mailQuotaRepo,
                                     CommandFactory commandFactory) {

        return new DraftSync(
                new RestUiController(),
                messageNotificationManager,
                new SyncPreferences(context),
                commandFactory,
                mailProviderClient,
                folderProviderClient,
                tracker,
                new SyncChangeSetCalculator(mailProviderClient),
                uimInboxAdLoader,
                inboxAdDeleter,
                mailSyncExceptionHandler,
                draftOperationEnqueuer,
                searchRequestExecutor,
                featureManager,
                draftRepo,
                crashManager,
                mailQuotaRepo
        );
    }

    DraftSync(RestUiController uiController,
              MessageNotificationManager messageNotificationManager,
              SyncPreferences syncPreferences,
              CommandFactory commandFactory,
              MailProviderClient mailProviderClient,
              FolderProviderClient folderProviderClient,
              Tracker tracker,
              SyncChangeSetCalculator syncChangeSetCalculator,
              UimInboxAdLoader uimInboxAdLoader,
              InboxAdDeleter inboxAdDeleter,
              MailSyncExceptionHandler mailSyncExceptionHandler,
              DraftOperationEnqueuer draftOperationEnqueuer,
              SearchRequestExecutor searchRequestExecutor,
              FeatureManager featureManager,
              DraftRepo draftRepo,
              CrashManager crashManager,
              MailQuotaRepo mailQuotaRepo) {

        // The base class receives every shared collaborator; only the four draft-specific ones are
        // kept in this subclass's fields below.
        super(uiController,
                messageNotificationManager,
                folderProviderClient,
                mailProviderClient,
                syncPreferences,
                commandFactory,
                syncChangeSetCalculator,
                uimInboxAdLoader,
                inboxAdDeleter, mailSyncExceptionHandler,
                searchRequestExecutor,
                tracker,
                featureManager);


        this.draftOperationEnqueuer = draftOperationEnqueuer;
        this.draftRepo = draftRepo;
        this.crashManager = crashManager;
        this.mailQuotaRepo = mailQuotaRepo;
    }


    @Override
    public boolean preSync(Account account, long folderId) {
        Timber.v("uploading local drafts of REST account to draft sync!");
        // The quota is refreshed before any draft work is queued, so the refresh is attempted even
        // if the draft steps later throw.
        updateQuota(account);
        draftSyncPreSync(account);
        // Always returns true; no outcome of the quota refresh or of the enqueueing changes the
        // result.
        return true;
    }


    private void draftSyncPreSync(Account account) {
        // The breadcrumb is recorded first, so a crash report raised inside the repository or
        // enqueuer shows that the draft pre-sync was running.
        crashManager.addBreadcrumb(new GenericBreadcrumb("draftSyncPreSync", "draftsync"));
        // Rebuilds upload operations for this account's drafts that were never synced. Without
        // this step, the trigger call below would have nothing to send for them.
        draftRepo.recreateDraftUploadOperationsForPreviouslyUnsyncedDrafts(account.getId());
        draftOperationEnqueuer.triggerDraftOperations();
    }

    @Override
    public void sync(Account account, long folderId) {
        // An exception from the breadcrumb or the download is caught and logged here, so sync
        // never passes it on to MailSyncer or its callers.
        try {
            crashManager.addBreadcrumb(new GenericBreadcrumb("sync","draftsync"));
            draftRepo.downloadDrafts(account.getId());
        } catch (Exception e) {
            Timber.e( e, "Error while synchronizing drafts the new way for account %s", account);
            super.updateFolderSyncState(folderId, false);
        }

        // This call runs on both the success path and the exception path, because the catch block
        // does not return.
        super.updateFolderSyncState(folderId, true);
    }

    @Override
    public void loadMore(Account account, long folderId) {
        // The breadcrumb tells loadMore apart from sync in crash reports, since the work done
        // afterwards is the same.
        crashManager.addBreadcrumb(new GenericBreadcrumb("loadMore", "draftsync"));
        sync(account, folderId);
    }

    /**
     * Quota refresh is delegated entirely to MailQuotaRepo. It is not guarded here, so an
     * exception from refresh reaches preSync's caller.
     */
    private void updateQuota(Account account) {
        mailQuotaRepo.refresh(account);
    }
}
