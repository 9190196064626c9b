/*
 * Runs the flow that turns automatic media upload on or off. It picks the account, switches the
 * backup account when needed and checks read permission. It then syncs backup folders off the main
 * thread and reports the outcome through a Callback. initialize must run first, because every path
 * ends in a call on the lateinit callback. Work on the upload manager and folder tools runs on
 * ioDispatcher inside scope, and callbacks return in the scope's own context.
 */
package com.meltarix.portal.android.onlinestorage.preferences.autoupload

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadManager
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderCache
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderHelperTools
import com.meltarix.portal.android.onlinestorage.mediabackup.SyncDatabaseHelper
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.transfer.TransferQueueHelper
import com.meltarix.portal.android.onlinestorage.utils.SystemPermission

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AutoUploadEnabler(
        private val systemPermission: SystemPermission,
        private val onlineStorageAccountManager: OnlineStorageAccountManager,
        private val transferQueueHelper: TransferQueueHelper,
        internal val autoUploadManager: AutoUploadManager,
        private val backupFolderCache: BackupFolderCache,
        private val syncDatabaseHelper: SyncDatabaseHelper,
        internal val backupFolderHelperTools: BackupFolderHelperTools,
        private val scope: CoroutineScope,
        internal val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Supplies a main-thread scope with a SupervisorJob, so one failed launch does not cancel
     * later ones, and the IO dispatcher for blocking work.
     */
    constructor(
            systemPermission: SystemPermission,
            onlineStorageAccountManager: OnlineStorageAccountManager,
            transferQueueHelper: TransferQueueHelper,
            autoUploadManager: AutoUploadManager,
            backupFolderCache: BackupFolderCache,
            syncDatabaseHelper: SyncDatabaseHelper,
            backupFolderHelperTools: BackupFolderHelperTools
    ) : this(
            systemPermission,
            onlineStorageAccountManager,
            transferQueueHelper,
            autoUploadManager,
            backupFolderCache,
            syncDatabaseHelper,
            backupFolderHelperTools,
            CoroutineScope(Dispatchers.Main + SupervisorJob()),
            Dispatchers.IO
    )

    /**
     * Set only by initialize; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: Callback

    fun initialize(callback: Callback) {
        this.callback = callback
    }

    /**
     * JvmOverloads lets Java callers call enableAutoUpload() with no argument, which takes the
     * account-resolution path.
     */
    @JvmOverloads
    fun enableAutoUpload(selectedAccountId: AccountId? = null) {
        if (selectedAccountId != null) {
            onAccountSelected(selectedAccountId)
        } else {
            handleAccountSelection()
        }
    }

    /**
     * The backup account is cleared with null and queued auto-upload items are cancelled before
     * the callback is told.
     */
    fun disableAutoUpload() {
        onlineStorageAccountManager.enableAutobackupForAccount(null)
        transferQueueHelper.markAutoUploadItemsCancelled()
        callback.onAutoUploadDisabled()
    }

    /**
     * An existing backup account wins. With exactly one account, the selected one is used.
     * Otherwise, including zero accounts, the user must choose.
     */
    private fun handleAccountSelection() {
        val autobackupAccountId = onlineStorageAccountManager.autobackupAccountId
        val accountsCount = onlineStorageAccountManager.accountsCount

        if (autobackupAccountId != null) {
            onAccountSelected(autobackupAccountId)
        } else if (accountsCount == 1) {
            onAccountSelected(onlineStorageAccountManager.selectedAccountId)
        } else {
            callback.onAccountSelectionRequired()
        }
    }

    /**
     * Retries with the stored backup account; if none is stored, enableAutoUpload falls back to
     * handleAccountSelection.
     */
    fun onStoragePermissionGranted() {
        enableAutoUpload(onlineStorageAccountManager.autobackupAccountId)
    }

    /**
     * With null, the user is asked. With no current backup account, the new one is set directly.
     * The same account skips the reset and goes to folder selection. A different account first
     * cleans the upload manager on IO, then switches.
     */
    private fun onAccountSelected(selectedAccountId: AccountId?) {
        if (selectedAccountId == null) {
            callback.onAccountSelectionRequired()
        } else if (onlineStorageAccountManager.autobackupAccountId == null) {
            setAutoUploadAccount(selectedAccountId)
        } else if (selectedAccountId == onlineStorageAccountManager.autobackupAccountId) {
            handleUploadFolderSelection()
        } else {
            scope.launch {
                withContext(ioDispatcher) { autoUploadManager.clean() }
                setAutoUploadAccount(selectedAccountId)
            }
        }
    }

    /**
     * The account is recorded and the folder cache cleared before the folder sync is launched.
     * resetAllMediaIds runs right after that launch, not after the sync finishes.
     */
    internal fun setAutoUploadAccount(selectedAccountId: AccountId) {
        onlineStorageAccountManager.enableAutobackupForAccount(selectedAccountId)
        backupFolderCache.reset()
        handleUploadFolderSelection()
        syncDatabaseHelper.resetAllMediaIds()
    }

    private fun handleUploadFolderSelection() {
        val isReadPermissionGranted = systemPermission.isReadPermissionGranted
        if (isReadPermissionGranted) {
            scope.launch {
                // Sync and both counts are read in one IO block, so the counts reflect that sync.
                val (numberOfFoldersEnabledForBackup, totalNumberOfFolders) = withContext(ioDispatcher) {
                    backupFolderHelperTools.syncBackupFolders()
                    val numberOfFoldersEnabledForBackup = backupFolderHelperTools.numberOfFoldersEnabledForBackup
                    val totalNumberOfFolders = backupFolderHelperTools.totalNumberOfFolders
                    numberOfFoldersEnabledForBackup to totalNumberOfFolders
                }
                // Folder selection is asked for only when folders exist but none is enabled. For
                // example, 0 of 5 asks the user, while 2 of 5 or 0 of 0 reports enabled.
                if (numberOfFoldersEnabledForBackup <= 0 && totalNumberOfFolders > 0) {
                    callback.onFolderSelectionRequired()
                } else {
                    callback.onAutoUploadEnabled()
                }
            }
        } else {
            // No sync runs without read permission; onStoragePermissionGranted resumes the flow.
            callback.onStorePermissionRequired()
        }
    }

    /**
     * Each enable or disable path ends in one of these calls.
     */
    interface Callback {
        fun onAccountSelectionRequired()
        fun onAutoUploadEnabled()
        fun onAutoUploadDisabled()
        fun onStorePermissionRequired()
        fun onFolderSelectionRequired()
    }
}
