/*
 * Reads and writes the folder table through MailProvider's folder URI with the ContentResolver.
 * Lookups return FolderEntity lists in ascending id order, built from three columns looked up by
 * name in getFoldersByType or from FULL_PROJECTION by position in query. replaceFolders brings an
 * account's server folders in line with a new list matched by path, and linkParentFolders then
 * sets parent ids by path. Sorting path changes are built as operations and applied together by
 * applyBatchOperations. A null cursor from the resolver gives an empty result or stops the
 * remaining work.
 */
package com.meltarix.portal.android.database.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.android.database.sql.FolderTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Reads the folder table of the mail store. Runs on the caller's thread, so callers stay off the
 * main thread.
 */
public class FolderDao {

    /**
     * Only the columns the three-argument FolderEntity needs; getFoldersByType looks them up by
     * name, so their order here does not matter.
     */
    private static final String[] PROJECTION = {FolderTable.ID, FolderTable.ACCOUNT_ID, FolderTable.TYPE};

    /**
     * query() reads these by position 0 to 8, so reordering or inserting a column here must be
     * matched in its constructor call.
     */
    private static final String[] FULL_PROJECTION = {FolderTable.ID, FolderTable.ACCOUNT_ID, FolderTable.TYPE,
            FolderTable.NAME, FolderTable.SORTING_PATH, FolderTable.PARENT_FOLDER_ID, FolderTable.EXPIRE_DAYS,
            FolderTable.IS_SYNC_ENABLED, FolderTable.UNREAD_COUNT};
    /**
     * Server folders are rows whose smart inbox flag is 0; the account id is the one argument.
     */
    private static final String SERVER_FOLDERS_OF_ACCOUNT =
            FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.IS_SMART_INBOX_VIRTUAL_FOLDER + " = 0";

    private final Context context;

    public FolderDao(Context context) {
        this.context = context;
    }

    /**
     * The account's folders of one type, oldest row first; empty when the store is not reachable.
     */
    public List<FolderEntity> getFoldersByType(long accountId, int folderType) {
        List<FolderEntity> folders = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                MailProvider.getFolderUri(context),
                PROJECTION,
                FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.TYPE + " = ?",
                new String[]{String.valueOf(accountId), String.valueOf(folderType)},
                FolderTable.ID + " ASC");
        if (cursor == null) {
            return folders;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(FolderTable.ID);
            int accountIdColumn = cursor.getColumnIndexOrThrow(FolderTable.ACCOUNT_ID);
            int typeColumn = cursor.getColumnIndexOrThrow(FolderTable.TYPE);
            while (cursor.moveToNext()) {
                folders.add(new FolderEntity(
                        cursor.getLong(idColumn),
                        cursor.getLong(accountIdColumn),
                        cursor.getInt(typeColumn)));
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    /**
     * Makes the account's server folders those of the rows: a folder stored before under a row's
     * path keeps its id and its mails and takes the row's values, a new path is added, and a folder
     * whose path no row has is deleted with its mails. Each row gets the account's id.
     */
    public void replaceFolders(long accountId, List<ContentValues> rows) {
        List<String> paths = new ArrayList<>();
        for (ContentValues row : rows) {
            // A copy, so the caller's ContentValues do not get the account id.
            ContentValues values = new ContentValues(row);
            values.put(FolderTable.ACCOUNT_ID, accountId);
            String path = values.getAsString(FolderTable.PATH);
            paths.add(path);
            // Example: stored INBOX and Trash with rows INBOX and Sent updates INBOX, inserts Sent
            // because no row matched, and leaves Trash for the delete pass below.
            int updated = context.getContentResolver().update(MailProvider.getFolderUri(context), values,
                    FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.PATH + " = ?",
                    new String[]{String.valueOf(accountId), path});
            if (updated == 0) {
                context.getContentResolver().insert(MailProvider.getFolderUri(context), values);
            }
        }
        // Read after the updates and inserts, so the rows just added are listed too and kept,
        // since their paths are in the list.
        Cursor cursor = context.getContentResolver().query(MailProvider.getFolderUri(context),
                new String[]{FolderTable.ID, FolderTable.PATH},
                FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.IS_SMART_INBOX_VIRTUAL_FOLDER + " = 0",
                new String[]{String.valueOf(accountId)}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // paths is a list, so each check is linear in the number of rows; each delete is
                // its own provider call and notifies observers on its own.
                if (!paths.contains(cursor.getString(1))) {
                    context.getContentResolver().delete(MailProvider.getFolderUri(context), FolderTable.ID + " = ?",
                            new String[]{String.valueOf(cursor.getLong(0))});
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The account's server folders, without the smart inbox's virtual folders.
     */
    public List<FolderEntity> getAllFoldersWithoutSmartInbox(long accountId) {
        return query(SERVER_FOLDERS_OF_ACCOUNT, String.valueOf(accountId));
    }

    public List<FolderEntity> getRootFoldersWithoutSmartInbox(long accountId) {
        // A parent_folder_id of -1 marks a root folder.
        return query(SERVER_FOLDERS_OF_ACCOUNT + " AND " + FolderTable.PARENT_FOLDER_ID + " = -1",
                String.valueOf(accountId));
    }

    public List<FolderEntity> getImmediateSubfolders(long parentFolderId) {
        // Not limited to an account or to server folders: every row with this parent id.
        return query(FolderTable.PARENT_FOLDER_ID + " = ?", String.valueOf(parentFolderId));
    }

    public List<FolderEntity> getVirtualFolders(long accountId) {
        return query(FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.IS_SMART_INBOX_VIRTUAL_FOLDER + " = 1",
                String.valueOf(accountId));
    }

    @Nullable
    public FolderEntity getFolder(long folderId) {
        List<FolderEntity> folders = query(FolderTable.ID + " = ?", String.valueOf(folderId));
        // The id selects at most one row; null when none is stored.
        return folders.isEmpty() ? null : folders.get(0);
    }

    public ContentProviderOperation createUpdateSortingPathOperation(long folderId, String sortingPath) {
        // Builds the operation without running it; collect these and pass them to
        // applyBatchOperations.
        return ContentProviderOperation.newUpdate(MailProvider.getFolderUri(context))
                .withSelection(FolderTable.ID + " = ?", new String[]{String.valueOf(folderId)})
                .withValue(FolderTable.SORTING_PATH, sortingPath)
                .build();
    }

    /**
     * Applies the operations in one batch; a failure goes to exceptionClause, or is dropped without one.
     */
    public void applyBatchOperations(List<ContentProviderOperation> operations,
                                     @Nullable Function1<? super Exception, Unit> exceptionClause) {
        try {
            // applyBatch takes an ArrayList, hence the copy; MailProvider does not override
            // applyBatch, so the operations run one at a time and those before a failing one stay
            // applied.
            context.getContentResolver().applyBatch(MailProvider.getAuthority(context), new ArrayList<>(operations));
        } catch (Exception e) {
            if (exceptionClause != null) {
                // Without a clause the caller gets no sign of the failure.
                exceptionClause.invoke(e);
            }
        }
    }

    public void updateFolderSyncState(long folderId, boolean sync) {
        ContentValues values = new ContentValues();
        // The boolean is stored as 1 or 0, which query reads back as getInt(7) != 0.
        values.put(FolderTable.IS_SYNC_ENABLED, sync);
        context.getContentResolver().update(MailProvider.getFolderUri(context), values,
                FolderTable.ID + " = ?", new String[]{String.valueOf(folderId)});
    }

    /**
     * Points each folder (by path) at its parent (by path), within the account.
     */
    public void linkParentFolders(long accountId, Map<String, String> parentPathByPath) {
        // Each entry stands alone, so map order does not matter, but the parent's row must already
        // be stored, e.g. after replaceFolders. A parent path with no server folder leaves the
        // child's parent id unchanged. Example: {"A/B" -> "A"} with folder A at id 7 sets A/B's
        // parent_folder_id to 7.
        for (Map.Entry<String, String> entry : parentPathByPath.entrySet()) {
            List<FolderEntity> parents = query(SERVER_FOLDERS_OF_ACCOUNT + " AND " + FolderTable.PATH + " = ?",
                    String.valueOf(accountId), entry.getValue());
            if (parents.isEmpty()) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(FolderTable.PARENT_FOLDER_ID, parents.get(0).getId());
            // The child is matched by account and path only, without the smart inbox filter
            // applied to the parent.
            context.getContentResolver().update(MailProvider.getFolderUri(context), values,
                    FolderTable.ACCOUNT_ID + " = ? AND " + FolderTable.PATH + " = ?",
                    new String[]{String.valueOf(accountId), entry.getKey()});
        }
    }

    private List<FolderEntity> query(String selection, String... selectionArgs) {
        List<FolderEntity> folders = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MailProvider.getFolderUri(context), FULL_PROJECTION,
                selection, selectionArgs, FolderTable.ID + " ASC");
        if (cursor == null) {
            return folders;
        }
        try {
            while (cursor.moveToNext()) {
                // Positions follow FULL_PROJECTION: id, account id, type, name, sorting path,
                // parent id, expire days, sync flag as non-zero, unread count.
                folders.add(new FolderEntity(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getInt(6),
                        cursor.getInt(7) != 0, cursor.getInt(8)));
            }
        } finally {
            cursor.close();
        }
        return folders;
    }
}
