/*
 * Implements Feature for the conversations category: config enablement comes from the smart inbox
 * config block, the override is fixed to false, and availability follows each account's own
 * conversation-category flag.
 */
package com.meltarix.portal.featuretoggle.features

import com.meltarix.portal.account.Account
import com.meltarix.portal.featuretoggle.Feature
import com.meltarix.portal.manager.SmartInboxConfigBlock

class ConversationsCategoryFeature(private val smartInboxConfigBlock: SmartInboxConfigBlock) : Feature {

    override fun isEnabledByConfig(): Boolean {
        return smartInboxConfigBlock.isConversationsCategoryEnabled
    }

    override fun isEnabledByOverride() = false

    override fun isAvailableForAccount(account: Account): Boolean {
        return account.isConversationCategoryActive
    }
}
