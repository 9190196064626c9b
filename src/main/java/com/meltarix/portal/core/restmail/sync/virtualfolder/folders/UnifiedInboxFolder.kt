/*
 * Defines the unified inbox across all accounts: the database selection ignores accountId and
 * matches non-hidden email mails whose folder type is 0 or 6.
 */
package com.meltarix.portal.core.restmail.sync.virtualfolder.folders

import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider
import com.meltarix.portal.database.orm.Mail
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.model.MessageType
import dagger.Lazy

class UnifiedInboxFolder(featureManager: Lazy<FeatureManager>) :
    VirtualFolder(featureManager) {

    override fun getDatabaseSelection(accountId: Long): VirtualFolderQueryProvider.VirtualFolderSelectionData {
        val selectionArgs = mutableListOf<String>()

        val selection = StringBuilder()
        selection.append("( type = ? OR type = ? ) AND hidden = ? AND mail_type = ?")

        // Bound in placeholder order: the two type values, then hidden = 0, then the email message
        // type text.
        selectionArgs.add(0.toString())
        selectionArgs.add(6.toString())
        selectionArgs.add("0")
        selectionArgs.add(MessageType.EMAIL.text)

        return VirtualFolderQueryProvider.VirtualFolderSelectionData(selection.toString(), selectionArgs)
    }

    override fun getRemoteSelection(accountId: Long): List<String> = listOf()
    /**
     * There are no remote terms and the result is false for every mail, so membership is decided
     * only by the database selection.
     */
    override fun isMailPartOfVirtualFolder(accountId: Long, mail: Mail, folderType: Int): Boolean =
        false
}
