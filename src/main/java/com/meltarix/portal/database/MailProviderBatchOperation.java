/*
 * Collects ContentProviderOperations on mails and folders in a list, then applies them to the mail
 * content provider in a single applyBatch call. reset must run before add or commit, because the
 * list starts as null and both of them throw until it exists. Every builder method goes through
 * add, so nothing reaches the database before commit. Two helpers read through the injected
 * MailProviderClient to decide which rows to delete, but they still only queue those deletes.
 */
package com.meltarix.portal.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.meltarix.portal.ads.inboxad.InboxAdResponse;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.model.MessageType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import static android.content.ContentProviderOperation.newInsert;
import static android.content.ContentProviderOperation.newUpdate;
import static com.meltarix.portal.android.database.MailProvider.getAuthority;

/**
 * Client to the mail provider for adding operations to a collection
 * and then committing them in a batch.
 */
public class MailProviderBatchOperation {

    /**
     * Field injection fills this and the context from the application component inside the
     * constructor, so both are set before any other method can run.
     */
    @Inject
    MailProviderClient mailProviderClient;

    @Inject
    Context applicationContext;

    /**
     * Stays null until reset. After that it holds the operations queued since the last successful
     * commit or reset.
     */
    private ArrayList<ContentProviderOperation> batchOperations;

    public MailProviderBatchOperation() {
        ComponentProvider.getApplicationComponent().inject(this);
    }

    /**
     * Replaces the list rather than clearing it, so calling reset drops every operation queued so
     * far.
     */
    public void reset() {
        batchOperations = new ArrayList<>();
    }

    /**
     * Sends the whole list to the provider authority in one applyBatch call. The list is cleared
     * only after applyBatch returns. If applyBatch throws, the operations stay queued, and a later
     * commit sends them again unless reset is called first.
     */
    public ContentProviderResult[] commit()
            throws OperationApplicationException, RemoteException {
        if (batchOperations == null) {
            throw new RuntimeException("MailProviderBatchClient.reset() needs to be called first!");
        }

        ContentProviderResult[] res = applicationContext.getContentResolver()
                .applyBatch(getAuthority(applicationContext), batchOperations);
        batchOperations.clear();
        return res;
    }

    /**
     * The null check makes every builder method fail fast before reset, since each one ends in
     * add.
     */
    public void add(ContentProviderOperation operation) {
        if (batchOperations == null) {
            throw new RuntimeException("MailProviderBatchClient.reset() needs to be called first!");
        }
        batchOperations.add(operation);
    }

    /**
     * Queues one delete per mail id returned by the cursor; nothing is removed until commit. The
     * finally block closes the cursor even if building a delete throws. A null cursor queues
     * nothing.
     */
    void removeAllMailsInFolderButInboxAds(long folderId) {
        Cursor cursor = mailProviderClient.getAllMailsCursor(
                folderId,
                false,
                true,
                new String[]{"_id"},
                -1,
                -1);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long mailToDeleteId = cursor.getLong(cursor.getColumnIndex("_id"));
                    deleteMail(mailToDeleteId);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Reconciles stored inbox ads with the current responses and changes the caller's list in
     * place. A stored ad in this folder whose uid is absent from the responses gets a delete
     * queued. For other rows, the first response with that uid is dropped from the list. Example:
     * responses [A, B] and stored rows [A, C] in this folder queue a delete for C and leave the
     * list as [B], so only B has no stored row.
     */
    public void removeOldInboxAdsForFolder(long accountId, List<InboxAdResponse> currentResponses, long folderId) {
        // The uid set is built before the loop, so responses removed from the list during the loop
        // still count as current in the contains check.
        Set<String> inboxAdUuids = createInboxAdUuisSet(currentResponses);
        Cursor cursor = mailProviderClient.getFolderInboxAdsForAccount(accountId, folderId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long entryId = cursor.getLong(cursor.getColumnIndex("_id"));
                long dbFolderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
                String inboxAdUid = cursor.getString(cursor.getColumnIndex("uid"));

                // A row from another folder is never deleted, even when its uid is no longer
                // current.
                if (!inboxAdUuids.contains(inboxAdUid) && dbFolderId == folderId) {
                    deleteMail(entryId);
                } else {
                    removeExistingInboxAds(currentResponses, inboxAdUid);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Removes at most one response, the first whose uuid matches. The break ends the index loop
     * right after remove, so no element is skipped. If nothing matches, the list is unchanged.
     */
    private void removeExistingInboxAds(List<InboxAdResponse> currentResponses, String inboxAdUid) {
        for (int i=0; i< currentResponses.size(); i++) {
            if (currentResponses.get(i).getUuid().equals(inboxAdUid)) {
                currentResponses.remove(i);
                break;
            }
        }
    }

    private Set<String> createInboxAdUuisSet(List<InboxAdResponse> inboxAdResponses) {
        Set<String> inboxAdUuids = new HashSet<>();

        for (InboxAdResponse response : inboxAdResponses) {
            inboxAdUuids.add(response.getUuid());
        }

        return inboxAdUuids;
    }

    /**
     * Builds the mail's column values through MailProviderClient and queues a single insert into
     * the mail table. messageType must be non-null, because its text is read unconditionally.
     */
    public void addMail(
            String uid,
            long accountId,
            long folderId,
            String sender,
            String recipients,
            String cc,
            String bcc,
            String replyTo,
            String subject,
            String body,
            long sentDate,
            long messageSizeInBytes,
            String preview,
            String subBody,
            String bodyURI,
            String previewURI,
            String downloadLink,
            boolean unread,
            boolean forwarded,
            boolean answered,
            boolean starred,
            boolean hasAttachments,
            int synced,
            String mailBodyUri,
            String from,
            boolean hasNonInlineAttachments,
            boolean isPreviewOnly,
            boolean isShopping,
            String dispositionNotificationTo,
            String listId,
            MessageType messageType,
            boolean isMailSynced,
            boolean isMailAvailableLocally) {

        // Example: isPreviewOnly false, bodyURI null and previewURI set give contentState 2 and
        // previewDownloaded 0. With isPreviewOnly true, contentState stays 1 and previewDownloaded
        // becomes 1, whatever the URIs are.
        int previewDownloaded = 0;
        // 1 when the body is known, 2 when only the preview is known, 0 otherwise
        int contentState = 1;

        if (isPreviewOnly) {
            previewDownloaded = 1;
        } else {
            if (bodyURI == null) {
                contentState = (previewURI == null) ? 0 : 2;
            }
        }
        Builder insert = newInsert(MailProvider.getMailUri(applicationContext));
        ContentValues values = mailProviderClient.fillMailContentValues(
                uid,
                accountId,
                folderId,
                sender,
                recipients,
                cc,
                bcc,
                replyTo,
                subject,
                body,
                sentDate,
                messageSizeInBytes,
                preview,
                subBody,
                bodyURI,
                previewURI,
                downloadLink,
                unread,
                forwarded,
                answered,
                starred,
                hasAttachments,
                synced,
                false,
                mailBodyUri,
                from,
                hasNonInlineAttachments,
                false,
                contentState,
                isShopping,
                dispositionNotificationTo,
                listId,
                messageType.getText());

        // These three puts run after fillMailContentValues, so they overwrite any value it stored
        // under the same keys.
        values.put("is_synced", isMailSynced);
        values.put("is_visible", isMailAvailableLocally);
        values.put("preview_downloaded", previewDownloaded);
        insert.withValues(values);
        add(insert.build());
    }

    /**
     * Inserts the given values exactly as supplied; no defaults or derived columns are added.
     */
    public void addMail(ContentValues contentValues) {
        Builder insert = newInsert(MailProvider.getMailUri(applicationContext));
        insert.withValues(contentValues);
        add(insert.build());
    }

    /**
     * Targets one row through its single-mail URI. Combined with commit, this is also how the
     * folder-cleanup helpers above remove rows.
     */
    public void deleteMail(long mailId) {
        Builder delete = ContentProviderOperation.newDelete(
                MailProvider.getSingleMailUri(applicationContext, mailId));
        add(delete.build());
    }

    public void updateMailUnread(long mailId, boolean unread) {
        Builder update = newUpdate(MailProvider.getSingleMailUri(applicationContext, mailId));
        ContentValues cv = new ContentValues();
        cv.put("unread", unread);
        update.withValues(cv);
        add(update.build());
    }

    /**
     * Updates by account, folder and uid rather than row id, so every row matching all three
     * columns is changed. The disposition flag becomes true only when both disNoteTo and
     * disNoteFrom are non-null.
     */
    public void updateMail(
            String uid,
            long folderId,
            long accountId,
            boolean unread,
            boolean forwarded,
            boolean answered,
            boolean starred,
            int synced,
            boolean hasAttachments,
            boolean hasNonInlineAttachments,
            String disNoteTo,
            String disNoteFrom) {

        Builder update = newUpdate(MailProvider.getMailUri(applicationContext));
        ContentValues cv = new ContentValues();
        cv.put("unread", unread);
        cv.put("starred", starred);
        cv.put("sync_status", synced);
        cv.put("forwarded", forwarded);
        cv.put("answered", answered);
        cv.put("has_attachments", hasAttachments);
        cv.put("has_non_inline_attachments", hasNonInlineAttachments);
        cv.put("disposition_notification_expected", disNoteTo != null && disNoteFrom != null);
        update.withSelection("account_id=? AND folder_id=? AND uid=?",
                new String[]{String.valueOf(accountId),
                        String.valueOf(folderId), uid});
        update.withValues(cv);
        add(update.build());
    }

    /**
     * Same selection and disposition rule as the shorter overload. It also writes the synced,
     * visibility, shopping and body URI columns, so a null mailBodyUri stores null in mailBodyURI.
     */
    public void updateMail(
            String uid,
            long folderId,
            long accountId,
            boolean unread,
            boolean forwarded,
            boolean answered,
            boolean starred,
            int synced,
            boolean hasAttachments,
            boolean hasNonInlineAttachments,
            String disNoteTo,
            String disNoteFrom,
            boolean isShopping,
            String mailBodyUri,
            boolean isSynced,
            boolean isAvailabeLocally) {
        Builder update = newUpdate(MailProvider.getMailUri(applicationContext));
        ContentValues cv = new ContentValues();
        cv.put("unread", unread);
        cv.put("starred", starred);
        cv.put("sync_status", synced);
        cv.put("forwarded", forwarded);
        cv.put("is_synced", isSynced);
        cv.put("is_visible", isAvailabeLocally);
        cv.put("answered", answered);
        cv.put("has_attachments", hasAttachments);
        cv.put("has_non_inline_attachments", hasNonInlineAttachments);
        cv.put("is_shopping", isShopping);
        cv.put("mailBodyURI", mailBodyUri);
        cv.put("disposition_notification_expected", disNoteTo != null && disNoteFrom != null);
        update.withSelection("account_id=? AND folder_id=? AND uid=?",
                new String[]{String.valueOf(accountId),
                        String.valueOf(folderId), uid});
        update.withValues(cv);
        add(update.build());
    }

    /**
     * The selection has no folder condition, so the ad is marked read in every folder of the
     * account that holds that uid.
     */
    void markInboxAdAsRead(String uid, long accountId) {
        Builder update = newUpdate(MailProvider.getMailUri(applicationContext));
        ContentValues cv = new ContentValues();
        cv.put("unread", false);
        update.withSelection("account_id=? AND uid=?",
                new String[]{String.valueOf(accountId), uid});
        update.withValues(cv);
        add(update.build());
    }

    /**
     * Selects by _id on the general mail URI, so it reaches the same single row that
     * getSingleMailUri would.
     */
    public void setMessageHidden(long mailId, int isHidden) {
        Builder update = newUpdate(MailProvider.getMailUri(applicationContext));
        ContentValues cv = new ContentValues();
        cv.put("hidden", isHidden);
        update.withSelection("_id=?", new String[]{String.valueOf(mailId)});
        update.withValues(cv);
        add(update.build());
    }

    /**
     * Updates the last synced status for a given folder.
     *
     * @param folderId long representing the id of the folder.
     * @param lastSync long representing the last date when the sync was done .
     */
    public void updateLastSync(long folderId, long lastSync) {
        Builder update = newUpdate(MailProvider.getSingleFolderUri(applicationContext, folderId));
        ContentValues cv = new ContentValues();
        cv.put("last_synced", lastSync);
        update.withValues(cv);
        add(update.build());
    }

    public void updateMessageCount(long folderId, int messageCount) {
        Builder update = newUpdate(MailProvider.getSingleFolderUri(applicationContext, folderId));
        ContentValues cv = new ContentValues();
        cv.put("message_count", messageCount);
        update.withValues(cv);
        add(update.build());
    }

    public void setRefreshingState(long folderId, boolean currentlyRefreshing) {
        Builder update = newUpdate(MailProvider.getSingleFolderUri(applicationContext, folderId));
        ContentValues cv = new ContentValues();
        cv.put("currently_refreshing", currentlyRefreshing);
        update.withValues(cv);
        add(update.build());
    }

    /**
     * Queues one delete per id, in the iteration order of toRemoveFromDb. An empty iterable queues
     * nothing.
     */
    public void deleteFolders(Iterable<Long> toRemoveFromDb) {
        for (long folderId : toRemoveFromDb) {
            deleteFolder(folderId);
        }
    }

    public void deleteFolder(long folderId) {
        Builder delete = ContentProviderOperation.newDelete(
                MailProvider.getSingleFolderUri(applicationContext,
                        folderId));
        add(delete.build());
    }

    /**
     * Matches the folder by account and server uid, not by row id. Rows flagged as smart inbox
     * virtual folders are excluded, so they keep their own values.
     */
    public void updateFolder(long accountId, long uid, String name, String path,
                             int unreadCount, int starredCount,
                             int messageCount, int type, int nrOfDays) {
        Builder update = newUpdate(MailProvider.getFolderUri(applicationContext));
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("path", path);
        cv.put("unread_count", unreadCount);
        cv.put("starred_count", starredCount);
        cv.put("message_count", messageCount);
        cv.put("type", type);
        cv.put("expire_days", nrOfDays);
        update.withSelection("account_id=? AND uid=? AND is_smart_inbox_virtual_folder = 0",
                new String[]{
                        String.valueOf(accountId),
                        String.valueOf(uid)});

        update.withValues(cv);
        add(update.build());
    }

    public void updateSortingPath(long folderId, String sortingPath) {
        Builder update = newUpdate(MailProvider.getSingleFolderUri(applicationContext, folderId));
        ContentValues cv = new ContentValues();
        cv.put("sorting_path", sortingPath);
        update.withValues(cv);
        add(update.build());
    }

    public void updateFolderParent(long folderId, long parentFolderId, int depth) {
        Builder update = newUpdate(MailProvider.getSingleFolderUri(applicationContext, folderId));
        ContentValues cv = new ContentValues();
        cv.put("parent_folder_id", parentFolderId);
        cv.put("depth", depth);
        update.withValues(cv);
        add(update.build());
    }

    public void updateFolderUnreadCount(long folderId, long unreadCount) {
        Builder update = newUpdate(MailProvider.getSingleFolderUri(applicationContext, folderId));
        ContentValues cv = new ContentValues();
        cv.put("unread_count", unreadCount);
        update.withValues(cv);
        add(update.build());
    }

    public void addFolder(long accountId, long uid, String name, String path,
                          long unreadCount, long starredCount,
                          long messageCount, int type, boolean isSyncedEnabled, long parentId, long lastSyncTimeStamp,
                          long depth, String sortingPath, int expireDays) {
        // The insert always stores is_smart_inbox_virtual_folder as false, so folders added here
        // can later be matched by updateFolder.
        Builder insert = newInsert(MailProvider.getFolderUri(applicationContext));
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("account_id", accountId);
        cv.put("name", name);
        cv.put("path", path);
        cv.put("unread_count", unreadCount);
        cv.put("starred_count", starredCount);
        cv.put("message_count", messageCount);
        cv.put("type", type);
        cv.put("is_sync_enabled", isSyncedEnabled);
        cv.put("parent_folder_id", parentId);
        cv.put("last_synced", lastSyncTimeStamp);
        cv.put("depth", depth);
        cv.put("sorting_path", sortingPath);
        cv.put("expire_days", expireDays);
        cv.put("is_smart_inbox_virtual_folder", false);
        insert.withValues(cv);
        add(insert.build());
    }
}
