package com.meltarix.portal.navigationDrawer.repo

import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.database.entities.FolderEntity
import com.meltarix.portal.navigationDrawer.data.DrawerFolder
import com.meltarix.portal.navigationDrawer.data.toMailFolderForDrawer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class NavigationDrawerRepo(
    private val backgroundDispatcher: CoroutineDispatcher,
    private val folderDao: FolderDao
) {

    /**
     * Runs on backgroundDispatcher and excludes the smart inbox. Folders are sorted by name, and
     * folders with equal names keep the DAO's order.
     */
    suspend fun getNonVirtualFolders(accountId: Long) = withContext(backgroundDispatcher) {
        val folderEntityList = folderDao.getAllFoldersWithoutSmartInbox(accountId)
        return@withContext mapToDrawerFolder(folderEntityList.sortedBy { it.name })
    }

    suspend fun getVirtualFolders(accountId: Long) = withContext(backgroundDispatcher) {
        val folderEntityList = folderDao.getVirtualFolders(accountId)
        return@withContext mapToDrawerFolder(folderEntityList.sortedBy { it.name })
    }

    /**
     * Keeps the input order and makes one DrawerFolder per entity. An empty list gives an empty
     * list.
     */
    private fun mapToDrawerFolder(list: List<FolderEntity>): List<DrawerFolder> {
        val drawerFolderListFromEntity = mutableListOf<DrawerFolder>()
        list.forEach {
            drawerFolderListFromEntity.add(toMailFolderForDrawer(it))
        }
        return drawerFolderListFromEntity
    }
}
