/*
 * Queries the cloud cache through a ContentResolver and maps rows to Resource objects. List
 * queries pass their cursor to read, which maps and closes it; existence checks open theirs in
 * try-with-resources and only ask for a first row. Name matching goes through normalizeFileName.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.meltarix.portal.android.lib.util.Optional;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads resources out of the cloud cache.
 */
public class ResourceHelper {

    private final ContentResolver contentResolver;

    public ResourceHelper(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * The cached children of a folder, folders first, each group in the order given.
     */
    public List<Resource> getChildrenResources(String parentId, AccountId accountId, SortOrder sortOrder) {
        // Picks the sort column: size, creation time for either date order, mime type, or else the
        // normalized name.
        String column = sortOrder.isBySize() ? Contract.SIZE : sortOrder.isByCreationDate() || sortOrder.isByModificationDate()
                ? Contract.CREATION_MILLIS : sortOrder.isByType() ? Contract.MIME_TYPE : Contract.NORMALIZED_NAME;
        // resourceType = 'FILE' is 0 for folders and 1 for files, so folders come first in both
        // directions; ASC or DESC applies only to the chosen column.
        String order = "resourceType = 'FILE', " + column + (sortOrder.isAscending() ? " ASC" : " DESC");
        return read(contentResolver.query(Contract.getContainerUri(accountId, parentId), null, null, null, order));
    }

    /**
     * Whether the folder's content was read from the service once.
     */
    public boolean hasMetaEtag(String resourceId, AccountId accountId) {
        // try-with-resources skips close for a null cursor, which gives false.
        try (Cursor cursor = contentResolver.query(Contract.getMetaUri(accountId), null, "resourceURI = ?",
                new String[]{resourceId}, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    /**
     * Forgets which of the account's folders were read from the service, so each is read again.
     */
    public void removeAllResourceSyncedStatus(AccountId accountId) {
        // Afterwards hasMetaEtag returns false for every folder of the account.
        contentResolver.delete(Contract.getMetaUri(accountId), null, null);
    }

    public Resource getResourceById(String resourceId, AccountId accountId) {
        // A null id or account gives null without a query; with several matching rows the first is
        // returned.
        if (resourceId == null || accountId == null) {
            return null;
        }
        List<Resource> found = read(contentResolver.query(Contract.getBaseResourceUri(accountId), null,
                "resourceURI = ?", new String[]{resourceId}, null));
        return found.isEmpty() ? null : found.get(0);
    }

    public Optional<Resource> getResourceByIdSafe(String resourceId, AccountId accountId) {
        return Optional.ofNullable(getResourceById(resourceId, accountId));
    }

    /**
     * The shared resources whose share has no expiry or one still ahead.
     */
    public List<Resource> queryAllActiveShares(AccountId accountId, ContentResolver contentResolver) {
        // Uses the resolver passed in, not the field. Null or negative expiries count as none; at
        // a time of 1000, an expiry of 1000 is active and 999 expired.
        return read(contentResolver.query(Contract.getBaseResourceUri(accountId), null,
                "shared = 1 AND (shareExpiration IS NULL OR shareExpiration < 0 OR shareExpiration >= ?)",
                new String[]{String.valueOf(System.currentTimeMillis())}, Contract.NORMALIZED_NAME));
    }

    public List<Resource> queryAllExpiredShares(AccountId accountId, ContentResolver contentResolver) {
        // Taken at the same instant, this condition and the active one split the shared resources
        // with none in both and none left out; NULL fails every comparison here, so a share
        // without expiry is never expired.
        return read(contentResolver.query(Contract.getBaseResourceUri(accountId), null,
                "shared = 1 AND shareExpiration >= 0 AND shareExpiration < ?",
                new String[]{String.valueOf(System.currentTimeMillis())}, Contract.NORMALIZED_NAME));
    }

    /**
     * The form of a name that names are compared and sorted by.
     */
    public static String normalizeFileName(String name) {
        // NFC makes a precomposed é equal to an e with a combining accent, and Locale.ROOT
        // lowercases without language rules such as the Turkish dotless i, so "CAFÉ.JPG" in either
        // form becomes "café.jpg".
        return Normalizer.normalize(name, Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
    }

    /**
     * Whether another resource of the folder has the new name already.
     */
    public static boolean hasNameConflictsExcludingSelf(ContentResolver contentResolver, String parentId,
                                                        String resourceId, String newName, AccountId accountId) {
        // The stored normalizedName is compared with the normalized new name and the resource's
        // own row is left out, so renaming a.txt to A.txt is no conflict with itself.
        try (Cursor cursor = contentResolver.query(Contract.getBaseResourceUri(accountId), null,
                "parentURI = ? AND normalizedName = ? AND resourceURI != ?",
                new String[]{parentId, normalizeFileName(newName), resourceId}, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    static List<Resource> read(Cursor cursor) {
        List<Resource> resources = new ArrayList<>();
        // A null cursor gives an empty list.
        if (cursor == null) {
            return resources;
        }
        try {
            while (cursor.moveToNext()) {
                // getLong's result for a NULL value is not defined, so NULL is checked first and
                // kept as null.
                Long expiration = cursor.isNull(cursor.getColumnIndex(Contract.SHARE_EXPIRATION)) ? null
                        : cursor.getLong(cursor.getColumnIndex(Contract.SHARE_EXPIRATION));
                // Unknown or missing type names fall back to FILE through ResourceType.getEnum;
                // shared is true for any non-zero value.
                resources.add(new Resource(
                        cursor.getString(cursor.getColumnIndex(Contract.RESOURCE_URI)),
                        cursor.getString(cursor.getColumnIndex(Contract.NAME)),
                        cursor.getString(cursor.getColumnIndex(Contract.NORMALIZED_NAME)),
                        cursor.getString(cursor.getColumnIndex(Contract.MIME_TYPE)),
                        ResourceType.getEnum(cursor.getString(cursor.getColumnIndex(Contract.RESOURCE_TYPE))),
                        null, null,
                        cursor.getLong(cursor.getColumnIndex(Contract.SIZE)),
                        cursor.getInt(cursor.getColumnIndex(Contract.SHARED)) != 0,
                        cursor.getString(cursor.getColumnIndex(Contract.THUMBNAIL_URI)), null,
                        cursor.getLong(cursor.getColumnIndex(Contract.CREATION_MILLIS)),
                        null,
                        cursor.getString(cursor.getColumnIndex(Contract.PARENT_URI)),
                        false, expiration, false, null, 0L));
            }
        } finally {
            // Closes the cursor even when a column read throws.
            cursor.close();
        }
        return resources;
    }
}
