package com.meltarix.portal.android.onlinestorage.mediabackup

/**
 * A folder of the device's media (a MediaStore bucket) and whether it is backed up: the id of the
 * last of its media that went into the upload queue, and whether its sub-folders go along.
 */
data class BackupFolder(
    val name: String?,
    val bucketId: Int,
    val path: String?,
    val mediaCount: Int,
    var lastMediaId: Long,
    var isEnabled: Boolean,
    var includeSubfolders: Boolean
)
