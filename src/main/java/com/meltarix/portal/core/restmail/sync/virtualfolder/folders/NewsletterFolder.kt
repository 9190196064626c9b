/*
 * Defines the newsletter virtual folder: mails flagged as newsletter but not as social media,
 * dating, shopping or conversation, not hidden, and outside folder types 3 and 5. The SQL
 * selection, the remote query and the in-memory check each enforce this exclusivity, so a
 * newsletter that also carries another of these category flags is kept out of this folder.
 */
package com.meltarix.portal.core.restmail.sync.virtualfolder.folders

import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider
import com.meltarix.portal.database.orm.Mail
import com.meltarix.portal.featuretoggle.FeatureManager
import dagger.Lazy

class NewsletterFolder(featureManager: Lazy<FeatureManager>) : VirtualFolder(featureManager) {
    private val excludedFolderTypes: Set<Int> = setOf(3, 5)

    override fun getDatabaseSelection(accountId: Long): VirtualFolderQueryProvider.VirtualFolderSelectionData {
        val selectionArgs = mutableListOf<String>()

        val selection = StringBuilder()
        selection.append(
            "account_id = ? AND is_newsletter = 1 AND is_social_media = 0 AND is_dating = 0 AND is_shopping = 0 AND is_conversation = 0 AND hidden = 0 AND type NOT IN ('3','5')"
        )
        // Only the account id is bound; every flag and type test is a literal.
        selectionArgs.add(accountId.toString())

        return VirtualFolderQueryProvider.VirtualFolderSelectionData(selection.toString(), selectionArgs)
    }

    /**
     * Two query strings: the first requires the newsletter tag, and the second rejects any of the
     * four competing tags.
     */
    override fun getRemoteSelection(accountId: Long): List<String> =
        listOf("mail.attribute.tag:" + "${SmartInboxTag.NEWSLETTER}",
            "mail.attribute.without-tag:" +"${SmartInboxTag.SOCIAL_MEDIA}," +
                "${SmartInboxTag.DATING}," +
                "${SmartInboxTag.SHOPPING}," +
                "${SmartInboxTag.CONVERSATION}")

    override fun isMailPartOfVirtualFolder(accountId: Long, mail: Mail, folderType: Int): Boolean {
        return mail.accountId == accountId &&
            mail.isHidden == 0 &&
            mail.isNewsletter &&
            !mail.isShoppingMail &&
            !mail.isSocialMediaMail &&
            !mail.isDatingMail &&
            !mail.isConversationMail &&
            folderType !in excludedFolderTypes
    }
}
