/*
 * Holds the fields of a folder that the drawer shows. toMailFolderForDrawer copies a FolderEntity
 * into one and turns a null name into an empty string.
 */
package com.meltarix.portal.navigationDrawer.data

import com.meltarix.portal.android.database.entities.FolderEntity

/**
 * A folder as the navigation drawer lists it.
 */
data class DrawerFolder(
    val id: Long,
    val accountId: Long,
    val name: String,
    val type: Int,
    val unreadCount: Int
)

fun toMailFolderForDrawer(folderEntity: FolderEntity): DrawerFolder =
    DrawerFolder(folderEntity.id, folderEntity.accountId, folderEntity.name ?: "", folderEntity.type,
        folderEntity.unreadCount)
