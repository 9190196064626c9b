/*
 * Implements Feature for newsletter opt-in: config enables it whenever the config block's active
 * variant is anything other than NONE, the override is fixed to false, and every account counts as
 * available.
 */
package com.meltarix.portal.featuretoggle.features

import com.meltarix.portal.account.Account
import com.meltarix.portal.featuretoggle.Feature
import com.meltarix.portal.manager.NewsletterOptInConfigBlock
import com.meltarix.portal.newsletteroptin.NewsletterOptInVariant

class NewsletterOptInFeature(private val newsletterOptInConfigBlock: NewsletterOptInConfigBlock) : Feature {
    override fun isEnabledByConfig() =
        newsletterOptInConfigBlock.activeVariant != NewsletterOptInVariant.NONE

    override fun isEnabledByOverride() = false

    override fun isAvailableForAccount(account: Account) = true
}
