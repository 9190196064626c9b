package com.meltarix.portal.featuretoggle.features

import com.meltarix.portal.account.Account
import com.meltarix.portal.featuretoggle.Feature
import com.meltarix.portal.manager.SmartInboxConfigBlock

/**
 * The newsletter teaser: it introduces the category to accounts that do not have it yet, so every account qualifies; the override is always false.
 */
class NewsletterSmartViewTeaserFeature(private val smartInboxConfigBlock: SmartInboxConfigBlock) : Feature {

    override fun isEnabledByConfig(): Boolean {
        return smartInboxConfigBlock.isNewsletterTeaserEnabled
    }

    override fun isEnabledByOverride() = false

    override fun isAvailableForAccount(account: Account): Boolean {
        return true
    }
}
