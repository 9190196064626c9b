/*
 * Selects an account's starred, non-hidden mails through a parameterised SQL selection, a remote
 * flag query or a per-mail check.
 */
package com.meltarix.portal.core.restmail.sync.virtualfolder.folders

import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider
import com.meltarix.portal.database.orm.Mail
import com.meltarix.portal.featuretoggle.FeatureManager
import dagger.Lazy

class FavoritesFolder(featureManager: Lazy<FeatureManager>) : VirtualFolder(featureManager) {

    override fun getDatabaseSelection(accountId: Long): VirtualFolderQueryProvider.VirtualFolderSelectionData {
        val selectionArgs = mutableListOf<String>()

        val selection = StringBuilder()
        selection.append("account_id = ? AND starred = ? AND hidden = ?")

        // The arguments bind to the placeholders in order: account id, then starred = 1, then
        // hidden = 0.
        selectionArgs.add(accountId.toString())
        selectionArgs.add("1")
        selectionArgs.add("0")

        return VirtualFolderQueryProvider.VirtualFolderSelectionData(selection.toString(), selectionArgs)
    }

    override fun getRemoteSelection(accountId: Long):List<String> =
        listOf("mail.attribute.isFlagged:true")

    /**
     * folderType is ignored, so a starred mail belongs here whatever folder type it sits in.
     */
    override fun isMailPartOfVirtualFolder(accountId: Long, mail: Mail, folderType: Int): Boolean =
        mail.accountId == accountId && mail.isHidden == 0 && mail.isStarred
}
