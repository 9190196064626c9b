package com.meltarix.portal.android.onlinestorage.mediabackup

import android.provider.MediaStore
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider

/**
 * Reads what the device's media store knows of a photo or video.
 */
class MediaStoreHelper {

    /**
     * When the photo or video was taken, or null when the media store does not say.
     */
    fun getDateTakenFromDb(fileType: Int, mediaId: Long): Long? {
        val resolver = ComponentProvider.getApplicationComponent().applicationContext.contentResolver
        resolver.query(
            MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.MediaColumns.DATE_TAKEN),
            MediaStore.MediaColumns._ID + " = ? AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?",
            arrayOf(mediaId.toString(), fileType.toString()), null
        )?.use {
            if (it.moveToFirst() && !it.isNull(0)) {
                return it.getLong(0)
            }
        }
        return null
    }
}
