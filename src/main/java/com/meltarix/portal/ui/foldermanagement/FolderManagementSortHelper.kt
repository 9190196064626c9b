package com.meltarix.portal.ui.foldermanagement

import com.meltarix.portal.android.database.dao.FolderDao

/**
 * Gives folders sorting paths in the order of their names (case ignored), so that siblings sort
 * alphabetically.
 */
class FolderManagementSortHelper(private val folderDao: FolderDao) {

    fun sortAllFoldersAlphabetically(folders: List<MailFolder>): List<MailFolder> =
        folders.sortedBy { it.name.lowercase() }
            .mapIndexed { index, folder -> folder.copy(sortingPath = sortingPathOf(index)) }

    /**
     * The folders in their new order among their siblings.
     */
    fun reorder(folders: List<MailFolder>): List<MailFolder> =
        folders.mapIndexed { index, folder -> folder.copy(sortingPath = sortingPathOf(index)) }

    private fun sortingPathOf(index: Int) = String.format("%05d", index)
}
