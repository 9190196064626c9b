/*
 * Holds the account id, optional folder id, folder type and special-fragment flag for one folder
 * to open.
 */
package com.meltarix.portal.ui.main

data class FolderToOpen(
    val accountId: Long,
    val folderId: Long?,
    val folderType: Int,
    val hasSpecialFragment: Boolean,
)
