/*
 * Defines the conversations virtual folder: an account's mails that are flagged as conversations,
 * not hidden, and not in folder types 3 or 5. The same rule appears three times: as a SQL
 * selection for the local database, as a tag query for the remote search, and as an in-memory
 * check on one mail.
 */
package com.meltarix.portal.core.restmail.sync.virtualfolder.folders

import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider
import com.meltarix.portal.database.orm.Mail
import com.meltarix.portal.featuretoggle.FeatureManager
import dagger.Lazy

class ConversationsFolder(featureManager: Lazy<FeatureManager>) :
    VirtualFolder(featureManager) {

    /**
     * Must list the same values as the NOT IN literal in getDatabaseSelection, so that the local
     * query and the in-memory check agree.
     */
    private val excludedFolderTypes: Set<Int> = setOf(3, 5)

    override fun getDatabaseSelection(accountId: Long): VirtualFolderQueryProvider.VirtualFolderSelectionData {
        val selectionArgs = mutableListOf<String>()

        val selection = StringBuilder()
        selection.append("account_id = ? AND is_conversation = 1 AND hidden = 0 AND type NOT IN ('3','5')")

        selectionArgs.add(accountId.toString())

        return VirtualFolderQueryProvider.VirtualFolderSelectionData(selection.toString(), selectionArgs)
    }

    override fun getRemoteSelection(accountId: Long):List<String> =
        listOf("mail.attribute.tag:" + SmartInboxTag.CONVERSATION)

    override fun isMailPartOfVirtualFolder(accountId: Long, mail: Mail, folderType: Int): Boolean {
        return mail.accountId == accountId &&
                mail.isHidden == 0 &&
                mail.isConversationMail &&
                folderType !in excludedFolderTypes
    }
}
