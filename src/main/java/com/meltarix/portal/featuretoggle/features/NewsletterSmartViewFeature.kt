package com.meltarix.portal.featuretoggle.features

import com.meltarix.portal.account.Account
import com.meltarix.portal.featuretoggle.Feature
import com.meltarix.portal.manager.SmartInboxConfigBlock

/**
 * The newsletter header: available where the account's newsletter category is on; the override is always false.
 */
class NewsletterSmartViewFeature(private val smartInboxConfigBlock: SmartInboxConfigBlock) : Feature {

    override fun isEnabledByConfig(): Boolean {
        return smartInboxConfigBlock.isNewsletterCategoryEnabled
    }

    override fun isEnabledByOverride() = false

    override fun isAvailableForAccount(account: Account): Boolean {
        return account.isSmartInboxNewsletterActive
    }
}
