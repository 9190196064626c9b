/*
 * Holds the fields the folder management shows and changes for a folder, built from a stored
 * folder entity.
 */
package com.meltarix.portal.ui.foldermanagement

import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.database.entities.FolderEntity

/**
 * A folder as the folder management shows and changes it.
 */
data class MailFolder(
    val id: Long,
    val accountId: Long,
    val name: String,
    val type: Int,
    val sortingPath: String,
    val expireDays: Int,
    val isSynced: Boolean,
    val subfolderCount: Int
)

/**
 * Runs one DAO query per folder to count its subfolders. A missing name becomes an empty string.
 */
fun FolderEntity.toMailFolder(folderDao: FolderDao): MailFolder =
    MailFolder(id, accountId, name ?: "", type, sortingPath, expireDays, isSyncEnabled,
        folderDao.getImmediateSubfolders(id).size)
