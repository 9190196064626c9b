/*
 * Sends preSync, sync and loadMore for a mail folder to one FolderSync, chosen by the folder's
 * integer type. The constructor fills a string-keyed map with a base sync, a draft sync and the
 * caller-supplied virtual folder syncs; after that the map is only read. Each public method looks
 * up the sync for mailFolder.getType() and passes the account and the folder id through unchanged.
 */
package com.meltarix.portal.core.restmail.sync;

import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.ads.inboxad.InboxAdDeleter;
import com.meltarix.portal.ads.inboxad.UimInboxAdLoader;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.android.mail.draftsync.operationqueue.DraftOperationEnqueuer;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.commands.mail.rest.MailQuotaRepo;
import com.meltarix.portal.commands.mail.rest.SearchRequestExecutor;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.notifications.message.MessageNotificationManager;
import com.meltarix.portal.trackingcrashes.CrashManager;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class MailSyncer {
    /**
     * These five public keys name the entries expected in the virtualFolderSyncs map, because
     * provideSuitableFolderSync looks them up directly. The draft and base keys are private and
     * filled by the constructor itself.
     */
    public static final String NEWSLETTER_FOLDER = "newsletter_folder";
    public static final String FAVORITES_FOLDER = "favorites_folder";
    public static final String CONVERSATIONS_FOLDER = "conversations_folders";
    public static final String SOCIAL_MEDIA_FOLDER = "social_media_folder";
    public static final String GENERAL_FOLDER = "general_folder";
    private static final String DRAFT_FOLDER = "draft_folder";
    private static final String BASE_FOLDER = "base_folder";
    /**
     * Maps a key to the sync that handles that kind of folder. It is written only in the
     * constructor, so the lookups always see one fixed set of handlers.
     */
    private Map<String, FolderSync> folderSyncs = new HashMap<>();

    public MailSyncer(FolderProviderClient folderProviderClient,
                      MailProviderClient mailProviderClient,
                      Context context,
                      Tracker tracker,
                      MailSyncExceptionHandler mailSyncExceptionHandler,
                      InboxAdDeleter inboxAdDeleter,
                      UimInboxAdLoader uimInboxAdLoader,
                      DraftOperationEnqueuer draftOperationEnqueuer,
                      SearchRequestExecutor searchRequestExecutor,
                      FeatureManager featureManager,
                      DraftRepo draftRepo,
                      CrashManager crashManager,
                      MessageNotificationManager messageNotificationManager,
                      Map<String, BaseVirtualFolderSync> virtualFolderSyncs,
                      MailQuotaRepo mailQuotaRepo,
                      CommandFactory commandFactory) {


        // The base sync handles every folder type that has no dedicated case in
        // provideSuitableFolderSync.
        FolderSync baseFolderSync = BaseFolderSync.createBaseFolderSync(
                context,
                folderProviderClient,
                mailProviderClient,
                uimInboxAdLoader,
                inboxAdDeleter,
                mailSyncExceptionHandler,
                searchRequestExecutor,
                messageNotificationManager,
                commandFactory,
                tracker,
                featureManager);

        folderSyncs.put(BASE_FOLDER, baseFolderSync);

        // The draft sync gets the extra draft repository, operation enqueuer, crash manager and
        // quota repo that the base sync does not use.
        FolderSync draftSync = DraftSync.createDraftSync(
                context,
                mailProviderClient,
                folderProviderClient,
                tracker,
                uimInboxAdLoader,
                inboxAdDeleter,
                mailSyncExceptionHandler,
                draftOperationEnqueuer,
                searchRequestExecutor,
                featureManager,
                draftRepo,
                crashManager,
                messageNotificationManager,
                mailQuotaRepo,
                commandFactory);

        folderSyncs.put(DRAFT_FOLDER, draftSync);

        // putAll runs last, so an entry in virtualFolderSyncs under "base_folder" or
        // "draft_folder" would replace the built-in sync of that key.
        folderSyncs.putAll(virtualFolderSyncs);
    }

    /**
     * Returns whatever the chosen sync reports. The draft sync always returns true.
     */
    public boolean preSync(Account account, MailFolder mailFolder) {
        Timber.v("preSync started for folder %s", mailFolder.getPath());
        return provideSuitableFolderSync(mailFolder.getType())
                .preSync(account, mailFolder.getId());
    }

    public void sync(Account account, MailFolder mailFolder) {
        provideSuitableFolderSync(mailFolder.getType())
                .sync(account, mailFolder.getId());
    }

    public void loadMore(Account account, MailFolder mailFolder) {
        provideSuitableFolderSync(mailFolder.getType())
                .loadMore(account, mailFolder.getId());
    }

    /**
     * Resolves a folder type to its sync. Types 12, 13, 14, 10 and 9 read the virtual entries,
     * type 1 reads the draft sync, and any other value falls to the base sync. For example, type 1
     * returns the DraftSync put under "draft_folder". If virtualFolderSyncs lacks the key for a
     * virtual type, get returns null, and the chained call in the public methods throws
     * NullPointerException.
     */
    private FolderSync provideSuitableFolderSync(int folderType) {
        Timber.v("provideSuitableFolderSync %s", folderType);
        FolderSync folderSync;
        switch (folderType) {
            case 12:
                folderSync = folderSyncs.get(GENERAL_FOLDER);
                break;
            case 13:
                folderSync = folderSyncs.get(CONVERSATIONS_FOLDER);
                break;
            case 14:
                folderSync = folderSyncs.get(SOCIAL_MEDIA_FOLDER);
                break;
            case 10:
                folderSync = folderSyncs.get(NEWSLETTER_FOLDER);
                break;
            case 9:
                folderSync = folderSyncs.get(FAVORITES_FOLDER);
                break;
            case 1:
                folderSync = folderSyncs.get(DRAFT_FOLDER);
                break;
            default:
                folderSync = folderSyncs.get(BASE_FOLDER);
        }
        return folderSync;
    }
}
