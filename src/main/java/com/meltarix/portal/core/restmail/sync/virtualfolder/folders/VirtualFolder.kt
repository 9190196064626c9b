package com.meltarix.portal.core.restmail.sync.virtualfolder.folders

import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider
import com.meltarix.portal.database.orm.Mail
import com.meltarix.portal.featuretoggle.FeatureEnum
import com.meltarix.portal.featuretoggle.FeatureManager
import dagger.Lazy

/**
 * In each subclass, getDatabaseSelection, getRemoteSelection and isMailPartOfVirtualFolder must
 * describe the same set of mails.
 */
abstract class VirtualFolder(private val featureManager: Lazy<FeatureManager>) {

    /**
     * Provides the database selection string and a list of the corresponding selection arguments
     */
    abstract fun getDatabaseSelection(
        accountId: Long
    ): VirtualFolderQueryProvider.VirtualFolderSelectionData

    /**
     * Provides the list of strings to match MCS queries
     */
    abstract fun getRemoteSelection(accountId: Long): List<String>

    /**
     * Validate if mail meets the criteria for the virtual folder
     */
    abstract fun isMailPartOfVirtualFolder(
        accountId: Long,
        mail: Mail,
        folderType: Int
    ): Boolean

    /**
     * This is evaluated on every call, not cached, so queries and per-mail checks follow the
     * current toggle state.
     */
    fun conversationFeatureActive(accountId: Long): Boolean =
        featureManager.get().isFeatureActivatedForAccount(
            accountId,
            FeatureEnum.CONVERSATIONS_CATEGORY
        )

    /**
     * Maps the categorized virtual folders (10 newsletter, 14 social media and dating,
     * 13 conversations if active) to their flag columns
     */
    fun generateVirtualFolderColumnMapping(accountId: Long): Map<Int, List<String>> =
        (
                mutableMapOf<Int, List<String>>(
                    10 to listOf("is_newsletter"),
                    14 to listOf(
                        "is_social_media",
                        "is_dating"
                    )
            ).apply {
                // Key 13 is present only while conversations are active, giving keys 10, 14, 13
                // instead of 10, 14. toMap keeps insertion order, which fixes the column order in
                // GeneralFolder's selection.
                if (conversationFeatureActive(accountId)) {
                    put(13, listOf("is_conversation"))
                }
            }).toMap()
}
