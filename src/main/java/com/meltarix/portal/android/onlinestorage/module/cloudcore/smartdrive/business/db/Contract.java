/*
 * Builds the content URIs and names the columns that CloudContentProvider parses, so both must
 * agree on the path layout. The account id comes first, then "resource", "container", "meta" or
 * "sortorder", then, for containers, the folder id. The column constants match the table
 * definitions in that provider. SystemFolder pairs the root and trash folders with integer codes
 * and resource ids.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db;

import android.net.Uri;

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;

/**
 * The addresses and columns of the cloud cache (CloudContentProvider): per account its resources,
 * each folder's children under "container/<folder id>", and the folders' stored ETags under "meta".
 */
public final class Contract {

    public static final String AUTHORITY = "de.web.mobile.android.mail.cloud";

    public static final String RESOURCE_URI = "resourceURI";
    public static final String NAME = "name";
    public static final String NORMALIZED_NAME = "normalizedName";
    public static final String MIME_TYPE = "mimeType";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String SIZE = "size";
    public static final String SHARED = "shared";
    public static final String SHARE_EXPIRATION = "shareExpiration";
    public static final String CREATION_MILLIS = "creationMillis";
    public static final String PARENT_URI = "parentURI";
    public static final String THUMBNAIL_URI = "thumbnailUri";
    public static final String ETAG = "etag";
    public static final String SORT_ORDER = "sortOrder";

    public enum SystemFolder {
        NONE(1, ""), ROOT(0, "ROOT"), TRASH(-1, "TRASH");

        private final int intValue;
        private final String resourceId;

        SystemFolder(int intValue, String resourceId) {
            this.intValue = intValue;
            this.resourceId = resourceId;
        }

        public int getIntValue() {
            return intValue;
        }

        public String getResourceId() {
            return resourceId;
        }

        /**
         * Any code other than 1, 0 or -1 falls back to NONE instead of failing, so 5 yields NONE.
         */
        public static SystemFolder fromIntValue(int intValue) {
            for (SystemFolder folder : values()) {
                if (folder.intValue == intValue) {
                    return folder;
                }
            }
            return NONE;
        }
    }

    public enum QUOTA_TYPES {
        CONTENT_SIZE
    }

    private Contract() {
    }

    public static Uri getURI(AccountId accountId) {
        // appendPath encodes the account id, so an id containing a slash stays one segment and the
        // provider still finds the account in the first segment.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(accountId.getValue()).build();
    }

    public static Uri getBaseResourceUri(AccountId accountId) {
        return getURI(accountId).buildUpon().appendPath("resource").build();
    }

    public static Uri getContainerUri(AccountId accountId, String folderId) {
        // Unlike the account id, the folder id is added as already encoded. So "a/b" becomes two
        // segments, which folderId in the provider joins back into "a/b".
        return getURI(accountId).buildUpon().appendPath("container").appendEncodedPath(folderId).build();
    }

    public static Uri getMetaUri(AccountId accountId) {
        return getURI(accountId).buildUpon().appendPath("meta").build();
    }

    /**
     * The sort order chosen for each folder.
     */
    public static Uri getSortOrderUri(AccountId accountId) {
        return getURI(accountId).buildUpon().appendPath("sortorder").build();
    }
}
