package com.meltarix.portal.helper;

import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;

import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Static access to the folders the mail screens open by default.
 */
public final class FolderHelper {

    private FolderHelper() {
    }

    /**
     * The account's inbox, or -1 while it is not stored.
     */
    public static long getDefaultFolderId(long accountId) {
        return new FolderHelperWrapper(new FolderDao(ComponentProvider.getApplicationComponent()
                .getApplicationContext())).getDefaultFolderId(accountId);
    }

    /**
     * The folder's type, 7 for a folder the store does not hold.
     */
    public static int getFolderServiceType(long folderId) {
        MailFolder folder = new FolderProviderClient().getMailFolder(folderId);
        return folder == null ? 7 : folder.getType();
    }

    /**
     * In-app messages are shown in the inbox only.
     */
    public static boolean isPclAllowedInFolder(int folderType) {
        return folderType == 0;
    }
}
