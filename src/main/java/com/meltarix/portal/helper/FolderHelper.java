package com.meltarix.portal.helper;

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
}
