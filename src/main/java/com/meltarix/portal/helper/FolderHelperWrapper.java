package com.meltarix.portal.helper;

import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.entities.FolderEntity;

import java.util.List;

/**
 * Finds the folders the mail screens open by default.
 */
public class FolderHelperWrapper {

    /**
     * The account id that stands for all accounts together.
     */
    private static final long ALL_ACCOUNTS_ID = -100L;
    private static final int INBOX_TYPE = 0;
    /**
     * The unified inbox is the virtual folder of this type, stored under the all-accounts id.
     */
    private static final int UNIFIED_INBOX_TYPE = -1;
    private static final long NO_FOLDER_ID = -1L;

    private final FolderDao folderDao;

    public FolderHelperWrapper(FolderDao folderDao) {
        this.folderDao = folderDao;
    }

    /**
     * The inbox of the account, the unified inbox for all accounts, or -1 while that folder is not
     * stored yet.
     */
    public long getDefaultFolderId(long accountId) {
        int folderType = accountId == ALL_ACCOUNTS_ID ? UNIFIED_INBOX_TYPE : INBOX_TYPE;
        List<FolderEntity> folders = folderDao.getFoldersByType(accountId, folderType);
        return folders.isEmpty() ? NO_FOLDER_ID : folders.get(0).getId();
    }

    public int getFolderServiceType(Long folderId) {
        return FolderHelper.getFolderServiceType(folderId);
    }
}
