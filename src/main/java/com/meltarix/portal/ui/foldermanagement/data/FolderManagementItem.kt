/*
 * The list has two kinds of row: the alphabetical-sorting header and one row per folder.
 */
package com.meltarix.portal.ui.foldermanagement.data

/**
 * A row of the folder management list.
 */
sealed class FolderManagementItem

class FolderManagementAlphabeticalSortingHeaderItem : FolderManagementItem()

/**
 * Data class, so two rows with equal fields compare equal.
 */
data class FolderManagementFolderItem(
    val id: Long,
    val resourceId: Int,
    val name: String,
    val subfolderCount: Int,
    val availableActions: Collection<FolderManagementAction>,
    val expireDays: Int,
    val isSynced: Boolean
) : FolderManagementItem()
