/*
 * Builds the general virtual folder: an account's visible email mails that carry none of the
 * category flags and lie outside folder types 1 to 5. Both the SQL selection and the per-mail
 * check take the categories from generateVirtualFolderColumnMapping. As a result, conversations
 * count as a category only when that feature is active for the account, and the remote query adds
 * the conversation tag under the same condition.
 */
package com.meltarix.portal.core.restmail.sync.virtualfolder.folders

import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider
import com.meltarix.portal.database.orm.Mail
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.model.MessageType
import dagger.Lazy

class GeneralFolder(featureManager: Lazy<FeatureManager>) :
    VirtualFolder(featureManager) {
    /**
     * Mirrors the literal in the SQL NOT IN clause, so change both together.
     */
    private val excludedFolderTypes =
        setOf(
            3,
            5,
            2,
            4,
            1)


    override fun getDatabaseSelection(
        accountId: Long
    ): VirtualFolderQueryProvider.VirtualFolderSelectionData {
        val selection = StringBuilder()
        val selectionArgs = mutableListOf<String>()

        with(selection) {
            // Every fragment ends in " AND ", which is why the fixed type clause is appended last;
            // without it the selection would end in a dangling AND.
            append("account_id = ? AND ")
                .append("hidden = 0 AND ")
                .append("mail_type = ? AND ")
                .apply {
                    // every categorized virtual folder column has to be unset
                    generateVirtualFolderColumnMapping(
                        accountId
                    ).forEach {
                        // Each flag column gets its own "= 0" test. With conversations active, the
                        // middle of the selection reads "is_newsletter = 0 AND is_social_media = 0
                        // AND is_dating = 0 AND is_conversation = 0 AND ". Without the feature,
                        // the last test is left out.
                        it.value.forEach { currentColumnName ->
                            append(currentColumnName)
                                .append(" = 0 AND ")
                        }
                    }
                }
                .append("type NOT IN ('3','5','2','4','1')")
        }

        // There are only two placeholders, account id and mail type, because the flag tests are
        // written as literals.
        selectionArgs.add(accountId.toString())
        selectionArgs.add(MessageType.EMAIL.text)

        return VirtualFolderQueryProvider.VirtualFolderSelectionData(selection.toString(), selectionArgs)
    }

    override fun getRemoteSelection(accountId: Long):List<String> =
        listOf("mail.attribute.without-tag:" +
        "${SmartInboxTag.SOCIAL_MEDIA},${SmartInboxTag.DATING}," +
        "${SmartInboxTag.NEWSLETTER}" +
                (
                        if (conversationFeatureActive(accountId)) {
                            ",${SmartInboxTag.CONVERSATION}"
                        } else {
                            ""
                        }
                        ))

    override fun isMailPartOfVirtualFolder(
        accountId: Long,
        mail: Mail,
        folderType: Int
    ): Boolean {
        return mail.accountId == accountId
                && mail.isHidden == 0
                && mail.mailType == MessageType.EMAIL.text
                && !isCategorizedMail(
            mail,
            conversationFeatureActive(accountId),
            generateVirtualFolderColumnMapping(
                accountId
            ).keys
        ) && folderType !in excludedFolderTypes
    }

    // keys as in generateVirtualFolderColumnMapping: 10 newsletter, 13 conversations, 14 social media and dating
    private fun isCategorizedMail(
        mail: Mail,
        conversationsActive: Boolean,
        virtualFolders: Set<Int>
    ): Boolean =
        virtualFolders.any {
            when (it) {
                10 -> mail.isNewsletter
                14 -> mail.isSocialMediaMail || mail.isDatingMail
                // Key 13 is only put in the map when the feature is active, and
                // conversationsActive also gates it here.
                13 -> mail.isConversationMail && conversationsActive
                else -> false
            }
        }
}
