/*
 * Both sync and loadMore run one load pass, and the flag they pass only changes how many of the
 * server's ids are taken. The pass marks the folder as refreshing and fetches every mail id the
 * server has for the folder. It deletes stored mails whose ids are gone and takes a window from
 * the head of the id list. It fetches that window's headers in one request, refreshes the flags of
 * rows already stored and inserts the rest. The last-sync time goes into the same batch before one
 * commit. Any failure goes to the exception handler, and the refreshing mark is cleared in every
 * case that got past the folder check.
 */
package com.meltarix.portal.core.restmail.sync;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.adapter.RestUiController;
import com.meltarix.portal.ads.inboxad.InboxAdDeleter;
import com.meltarix.portal.ads.inboxad.UimInboxAdLoader;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.commands.mail.rest.GetMessagesIdsCommand;
import com.meltarix.portal.commands.mail.rest.SearchRequestExecutor;
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.SmartInboxTag;
import com.meltarix.portal.database.MailProviderBatchOperation;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.model.MessageType;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.network.responses.RestMessagesHeadersListResponse;
import com.meltarix.portal.notifications.message.MessageNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Response;
import timber.log.Timber;

/**
 * The sync of a server folder: the server's mail ids decide which mails the folder holds; the
 * headers of the newest ones are loaded (a page at first, as many as are stored afterwards), and
 * load more adds the next page of older ones.
 */
public class BaseFolderSync implements FolderSync {

    /**
     * The window step: a plain sync shows at least this many mails, and each loadMore adds this
     * many beyond the count already stored.
     */
    static final int PAGE_SIZE = 50;

    private final RestUiController uiController;
    private final MessageNotificationManager messageNotificationManager;
    protected final FolderProviderClient folderProviderClient;
    protected final MailProviderClient mailProviderClient;
    private final SyncPreferences syncPreferences;
    private final CommandFactory commandFactory;
    private final SyncChangeSetCalculator syncChangeSetCalculator;
    private final MailSyncExceptionHandler mailSyncExceptionHandler;
    private final Tracker tracker;
    private final UimInboxAdLoader uimInboxAdLoader;

    BaseFolderSync(RestUiController uiController,
                   MessageNotificationManager messageNotificationManager,
                   FolderProviderClient folderProviderClient,
                   MailProviderClient mailProviderClient,
                   SyncPreferences syncPreferences,
                   CommandFactory commandFactory,
                   SyncChangeSetCalculator syncChangeSetCalculator,
                   UimInboxAdLoader uimInboxAdLoader,
                   InboxAdDeleter inboxAdDeleter,
                   MailSyncExceptionHandler mailSyncExceptionHandler,
                   SearchRequestExecutor searchRequestExecutor,
                   Tracker tracker,
                   FeatureManager featureManager) {
        this.uiController = uiController;
        this.messageNotificationManager = messageNotificationManager;
        this.folderProviderClient = folderProviderClient;
        this.mailProviderClient = mailProviderClient;
        this.syncPreferences = syncPreferences;
        this.commandFactory = commandFactory;
        this.syncChangeSetCalculator = syncChangeSetCalculator;
        this.mailSyncExceptionHandler = mailSyncExceptionHandler;
        this.tracker = tracker;
        this.uimInboxAdLoader = uimInboxAdLoader;
    }

    /**
     * Builds its own RestUiController and SyncPreferences, plus a SyncChangeSetCalculator over the
     * same mail client, so stored uids are read through the client this sync writes with.
     */
    static FolderSync createBaseFolderSync(Context context,
                                           FolderProviderClient folderProviderClient,
                                           MailProviderClient mailProviderClient,
                                           UimInboxAdLoader uimInboxAdLoader,
                                           InboxAdDeleter inboxAdDeleter,
                                           MailSyncExceptionHandler mailSyncExceptionHandler,
                                           SearchRequestExecutor searchRequestExecutor,
                                           MessageNotificationManager messageNotificationManager,
                                           CommandFactory commandFactory,
                                           Tracker tracker,
                                           FeatureManager featureManager) {
        return new BaseFolderSync(new RestUiController(), messageNotificationManager, folderProviderClient,
                mailProviderClient, new SyncPreferences(context), commandFactory,
                new SyncChangeSetCalculator(mailProviderClient), uimInboxAdLoader, inboxAdDeleter,
                mailSyncExceptionHandler, searchRequestExecutor, tracker, featureManager);
    }

    /**
     * A server folder has nothing to upload first.
     */
    @Override
    public boolean preSync(Account account, long folderId) {
        // Always true, so the caller never skips the sync for a server folder.
        return true;
    }

    @Override
    public void sync(Account account, long folderId) {
        load(account, folderId, false);
    }

    @Override
    public void loadMore(Account account, long folderId) {
        load(account, folderId, true);
    }

    /**
     * Marks the folder as refreshing or done with it.
     */
    void updateFolderSyncState(long folderId, boolean done) {
        // The flag is inverted: done=false sets the folder to refreshing, and done=true clears it.
        folderProviderClient.updateFolderCurrentlyRefreshing(folderId, !done);
    }

    private void load(Account account, long folderId, boolean more) {
        MailFolder folder = folderProviderClient.getMailFolder(folderId);
        // An unknown folder or one without a path returns before the refreshing mark is set, so no
        // state is changed and nothing is synced.
        if (folder == null || folder.getPath() == null) {
            return;
        }
        // This is set before the try, so the finally block always pairs it with a clear.
        updateFolderSyncState(folderId, false);
        try {
            // The folder name sent is the part of the path after its first '/'. For example,
            // "Folder/INBOX" gives "INBOX". A path with no '/' gives indexOf -1, so it starts at 0
            // and the whole path is sent.
            List<String> serverIds = new ArrayList<>(new GetMessagesIdsCommand(account.getUuid(),
                    folder.getPath().substring(folder.getPath().indexOf('/') + 1), null, null).doCommand());
            Set<String> stored = syncChangeSetCalculator.getStoredUids(folderId);
            // Worked example: with 30 stored, sync wants max(50, 30) = 50. With 120 stored, sync
            // wants 120, so a refresh keeps everything loaded so far, and loadMore wants 170.
            int wanted = more ? stored.size() + PAGE_SIZE : Math.max(PAGE_SIZE, stored.size());
            // Capped at the server's count: if wanted is 50 and the server has 40 ids, the window
            // holds all 40. subList is a view over serverIds.
            List<String> shown = serverIds.subList(0, Math.min(wanted, serverIds.size()));

            MailProviderBatchOperation batch = new MailProviderBatchOperation();
            batch.reset();
            for (String uid : stored) {
                // Every stored mail missing from the full server list is deleted, even one outside
                // the window. Stored mails outside the window that the server still has stay
                // untouched.
                if (!serverIds.contains(uid)) {
                    batch.deleteMail(mailProviderClient.getMailId(folderId, uid));
                }
            }
            for (RestMessageHeaderResponse header : headers(account, folder, shown)) {
                // A stored row only gets its read, answered, forwarded, flagged and attachment
                // state refreshed. A new id gets a full row built by newRow.
                if (stored.contains(header.getId())) {
                    batch.updateMail(header.getId(), folderId, account.getId(), !header.isSeen(),
                            header.isForwarded(), header.isAnswered(), header.isFlagged(), 0,
                            hasAttachments(header), hasAttachments(header), null, null);
                } else {
                    batch.addMail(newRow(account, folderId, header));
                }
            }
            // The timestamp travels in the same batch, so it is written only together with the
            // mail changes.
            batch.updateLastSync(folderId, System.currentTimeMillis());
            // A single commit holds all deletes, updates, inserts and the timestamp. An exception
            // thrown earlier in the try skips it.
            batch.commit();
            // Ads load only on a plain sync, not on load more, and only for a folder of type 0.
            if (!more && folder.getType() == 0) {
                uimInboxAdLoader.loadInboxAds(account, folderId);
            }
        } catch (Exception e) {
            mailSyncExceptionHandler.handleException(account, folderId, e);
        } finally {
            // This runs after success and failure alike, so the folder never stays marked as
            // refreshing after a pass that passed the folder check.
            updateFolderSyncState(folderId, true);
        }
    }

    /**
     * The headers of the mails with the ids, in one request.
     */
    private List<RestMessageHeaderResponse> headers(Account account, MailFolder folder, List<String> ids)
            throws RequestException, CommandException {
        // An empty window, such as an empty server folder, makes no request. The batch then
        // carries only deletions and the timestamp.
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        // The filter lists the window's ids joined by commas, and the limit is the window size.
        // For example, ids a and b give "mail.id.in:a,b" with a limit of 2 on the folder path plus
        // "/Mail".
        Response<RestMessagesHeadersListResponse> response = ComponentProvider.getApplicationComponent()
                .getMailCommunicatorProvider().getMailCommunicator(account.getUuid())
                .getMessagesHeaders(folder.getPath() + "/Mail", ids.size(),
                        Collections.singletonList("mail.id.in:" + TextUtils.join(",", ids)), null);
        // A non-2xx reply or an empty body becomes a CommandException, which load hands to the
        // exception handler.
        if (!response.isSuccessful() || response.body() == null) {
            throw new CommandException("The headers of " + folder.getPath() + " were answered with "
                    + response.code());
        }
        // The reply's order does not matter, because load matches each header to stored rows by
        // its id.
        return response.body().getMails();
    }

    /**
     * Both a null and an empty attachment list count as none.
     */
    public static boolean hasAttachments(RestMessageHeaderResponse header) {
        return header.getAttachments() != null && !header.getAttachments().isEmpty();
    }

    public static ContentValues newRow(Account account, long folderId, RestMessageHeaderResponse header) {
        ContentValues row = new ContentValues();
        row.put(MailTable.UID, header.getId());
        row.put(MailTable.FOLDER_ID, folderId);
        row.put(MailTable.ACCOUNT_ID, account.getId());
        row.put(MailTable.SUBJECT, header.getSubject());
        row.put(MailTable.FROM, header.getFrom());
        // The sender column repeats the from address, since the header supplies no separate
        // sender.
        row.put(MailTable.SENDER, header.getFrom());
        row.put(MailTable.REPLY_TO, header.getReplyTo());
        // To and cc are joined with ", ", and a null list stays null.
        row.put(MailTable.TO, header.getTo() == null ? null : TextUtils.join(", ", header.getTo()));
        row.put(MailTable.CC, header.getCc() == null ? null : TextUtils.join(", ", header.getCc()));
        row.put(MailTable.DATE, header.getSentDate());
        row.put(MailTable.INTERNAL_DATE, header.getInternalDate());
        row.put(MailTable.PREVIEW, header.getPreview());
        row.put(MailTable.BODY_URI, header.getBodyUri());
        row.put(MailTable.UNREAD, !header.isSeen());
        row.put(MailTable.ANSWERED, header.isAnswered());
        row.put(MailTable.FORWARDED, header.isForwarded());
        row.put(MailTable.STARRED, header.isFlagged());
        row.put(MailTable.HAS_ATTACHMENTS, hasAttachments(header));
        row.put(MailTable.HIDDEN, 0);
        // Null tags count as no tags, so all five category flags come out false.
        List<String> tags = header.getTags() == null ? Collections.emptyList() : header.getTags();
        row.put(MailTable.IS_NEWSLETTER, tags.contains(SmartInboxTag.NEWSLETTER.toString()));
        row.put(MailTable.IS_SOCIAL_MEDIA, tags.contains(SmartInboxTag.SOCIAL_MEDIA.toString()));
        row.put(MailTable.IS_DATING, tags.contains(SmartInboxTag.DATING.toString()));
        row.put(MailTable.IS_SHOPPING, tags.contains(SmartInboxTag.SHOPPING.toString()));
        row.put(MailTable.IS_CONVERSATION, tags.contains(SmartInboxTag.CONVERSATION.toString()));
        row.put(MailTable.NEWSLETTER_UNSUBSCRIBE_URI, header.getNewsletterUnsubscribeUri());
        // The energy flag is true exactly when the header names a provider class.
        row.put(MailTable.IS_ENERGY, header.getEnergyProviderClass() != null);
        row.put(MailTable.ENERGY_PROVIDER_CLASS, header.getEnergyProviderClass());
        row.put(MailTable.TYPE, MessageType.EMAIL.getText());
        // The trusted columns are only put when the header carries trusted-sender data. Otherwise
        // they are left out of the row.
        if (header.getTrustedSender() != null) {
            row.put(MailTable.TRUSTED, true);
            row.put(MailTable.TRUSTED_LOGO_ID, header.getTrustedSender().get("logoId"));
            row.put(MailTable.TRUSTED_LOGO, header.getTrustedSender().get("logo"));
            row.put(MailTable.SEAL_URI, header.getTrustedSender().get("seal"));
        }
        // A row built here comes from the server, so it is marked synced and visible from the
        // start.
        row.put(MailTable.IS_SYNCED, true);
        row.put(MailTable.IS_VISIBLE, true);
        return row;
    }
}
