/*
 * Picks the drawable resources for folder and file rows.
 */
package com.meltarix.portal.android.onlinestorage.utils;

import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract;

/**
 * The icons of folders and files.
 */
public final class IconHelper {

    private IconHelper() {
    }

    public static int getFolderIconRes(Contract.SystemFolder systemFolder) {
        // Only TRASH gets the trash icon; every other value, null included, gets the folder icon.
        return systemFolder == Contract.SystemFolder.TRASH ? R.drawable.cloud_ic_trash : R.drawable.cloud_ic_folder;
    }

    public static int getFileIconRes(String name, String mimeType) {
        // A MIME type such as image/png gets the image icon; a null or other type gets the file
        // icon.
        return mimeType != null && mimeType.startsWith("image") ? R.drawable.cloud_ic_image : R.drawable.cloud_ic_file;
    }
}
