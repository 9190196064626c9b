package com.meltarix.portal.android.mail.types;

/**
 * The folder types of the mail store that are not server folders.
 */
public final class FolderTypes {

    /**
     * The unified inbox, the favorites, newsletter, general, conversations and social media
     * folders of the smart inbox.
     */
    private static final int[] VIRTUAL_FOLDER_TYPES = {-1, 9, 10, 12, 13, 14};

    private FolderTypes() {
    }

    public static boolean isVirtualFolderType(int folderType) {
        for (int type : VIRTUAL_FOLDER_TYPES) {
            if (type == folderType) {
                return true;
            }
        }
        return false;
    }
}
