package com.meltarix.portal.ui.folder;

/**
 * Told when the user picks a folder of an account.
 */
public interface FolderSelectedListener {

    void onFolderSelected(long accountId, long newFolderId, int folderType);
}
