/*
 * Defines the social media folder, which merges an account's social media and dating mails. It
 * leaves out conversations, hidden mails and folder types 3 and 5, and states this as a SQL
 * selection, a remote tag query and a per-mail check.
 */
package com.meltarix.portal.core.restmail.sync.virtualfolder.folders

import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider
import com.meltarix.portal.database.orm.Mail
import com.meltarix.portal.featuretoggle.FeatureManager
import dagger.Lazy

class SocialMediaFolder(featureManager: Lazy<FeatureManager>) :
    VirtualFolder(featureManager) {

    private val excludedFolderTypes: Set<Int> = setOf(3, 5)

    override fun getDatabaseSelection(accountId: Long): VirtualFolderQueryProvider.VirtualFolderSelectionData {
        val selectionArgs = mutableListOf<String>()

        val selection = StringBuilder()
        // The parentheses keep the OR local. Without them, AND binding tighter than OR would split
        // the selection into two alternatives, letting dating mails from any account match.
        selection.append(
            "account_id = ? AND (is_social_media = 1 OR is_dating = 1 ) AND is_conversation = 0 AND hidden = 0 AND type NOT IN ('3','5')"
        )

        selectionArgs.add(accountId.toString())

        return VirtualFolderQueryProvider.VirtualFolderSelectionData(selection.toString(), selectionArgs)
    }

    /**
     * A single tag term that lists both tags, separated by a comma.
     */
    override fun getRemoteSelection(accountId: Long): List<String> =
        listOf("mail.attribute.tag:" + "${SmartInboxTag.SOCIAL_MEDIA}," +
                SmartInboxTag.DATING)

    override fun isMailPartOfVirtualFolder(
        accountId: Long,
        mail: Mail,
        folderType: Int
    ): Boolean =
        mail.accountId == accountId &&
                mail.isHidden == 0 &&
                (mail.isSocialMediaMail || mail.isDatingMail) &&
                !mail.isConversationMail &&
                folderType !in excludedFolderTypes
}
