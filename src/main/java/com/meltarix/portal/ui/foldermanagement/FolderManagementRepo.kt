/*
 * Reads an account's mail folders from the folder DAO as MailFolder values ordered by their
 * sortingPath, and sends folder changes (create, delete, rename, expiry days) as REST commands.
 * Suspend methods switch to the injected background dispatcher, while getAllFoldersForAccount and
 * the alphabetical re-sort run on the caller's thread. The re-sort reads every folder, lets the
 * sort helper produce folders with sortingPath values, and writes those paths back in one batch,
 * which is the order later reads sort by.
 */
package com.meltarix.portal.ui.foldermanagement

import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.lib.commands.CommandException
import com.meltarix.portal.commands.mail.rest.AddFolderRestCommand
import com.meltarix.portal.commands.mail.rest.ChangeFolderExpireDaysRestCommand
import com.meltarix.portal.commands.mail.rest.DeleteFolderRestCommand
import com.meltarix.portal.commands.mail.rest.RenameFolderRestCommand
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class FolderManagementRepo(
    private val folderDao: FolderDao,
    private val backgroundDispatcher: CoroutineDispatcher
) {

    /**
     * Shares the repo's DAO, so the helper and the repo work on the same folder data.
     */
    private val sortHelper: FolderManagementSortHelper = FolderManagementSortHelper(folderDao)

    /**
     * Sorting by the stored sortingPath rather than by name makes the result follow whatever order
     * the last database re-sort wrote.
     */
    suspend fun getFolders(accountId: Long): List<MailFolder> = withContext(backgroundDispatcher) {
        folderDao
            .getRootFoldersWithoutSmartInbox(accountId)
            .sortedBy { it.sortingPath }
            .map { it.toMailFolder(folderDao) }
    }

    suspend fun getSubFolders(parentFolderId: Long): List<MailFolder> = withContext(backgroundDispatcher) {
        folderDao
            .getImmediateSubfolders(parentFolderId)
            .sortedBy { it.sortingPath }
            .map { it.toMailFolder(folderDao) }
    }

    suspend fun getFolder(folderId: Long): MailFolder? = withContext(backgroundDispatcher) {
        // Yields null when the DAO finds no folder for the id.
        folderDao.getFolder(folderId)?.let {
            it.toMailFolder(folderDao)
        }
    }

    /**
     * Not a suspend function and no dispatcher switch, so the DAO work runs on the calling thread.
     */
    fun getAllFoldersForAccount(accountId: Long): List<MailFolder> =
        folderDao
            .getAllFoldersWithoutSmartInbox(accountId)
            .sortedBy { it.sortingPath }
            .map { it.toMailFolder(folderDao) }

    /**
     * A CommandException from doCommand is not caught here; it reaches the caller of this suspend
     * function.
     */
    @Throws(CommandException::class)
    suspend fun createFolder(folderName: String, accountId: Long, parentFolderId: Long): Unit = withContext(backgroundDispatcher) {
        AddFolderRestCommand(folderName, accountId, parentFolderId).doCommand()
    }

    @Throws(CommandException::class)
    suspend fun deleteFolder(accountId: Long, folderId: Long): Unit = withContext(backgroundDispatcher) {
        DeleteFolderRestCommand(accountId, folderId).doCommand()
    }

    @Throws(CommandException::class)
    suspend fun renameFolder(newFolderName: String, accountId: Long, folderId: Long): Unit = withContext(backgroundDispatcher) {
        RenameFolderRestCommand(newFolderName, accountId, folderId).doCommand()
    }

    @Throws(CommandException::class)
    suspend fun changeExpireTime(newExpireDays: Int, accountId: Long, folderId: Long): Unit = withContext(backgroundDispatcher) {
        ChangeFolderExpireDaysRestCommand(newExpireDays, accountId, folderId).doCommand()
    }

    /**
     * JvmOverloads gives Java callers a one-argument overload that passes a null exception
     * handler.
     */
    @JvmOverloads
    fun sortAllFoldersAlphabeticallyInDatabase(accountId: Long, exceptionClause: ((Exception) -> Unit)? = null) {
        getAllFoldersForAccount(accountId)
                .let {
                    sortHelper.sortAllFoldersAlphabetically(it)
                }
                .map { folder ->
                    folderDao.createUpdateSortingPathOperation(folder.id, folder.sortingPath)
                }
                .also {
                    // Each folder from the helper becomes one update operation, and all of them
                    // are applied together with the optional handler.
                    folderDao.applyBatchOperations(it, exceptionClause)
                }
    }

    suspend fun updateFolderSyncState(folderId: Long, sync: Boolean) = withContext(backgroundDispatcher) {
        folderDao.updateFolderSyncState(folderId, sync)
    }
}
