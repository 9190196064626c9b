package com.meltarix.portal.featuretoggle.features

import com.meltarix.portal.account.Account
import com.meltarix.portal.featuretoggle.Feature
import com.meltarix.portal.manager.FeaturesConfigBlock

/**
 * The default account's breaking news kept subscribed: asked for app-wide, so every account
 * qualifies; the override is always false.
 */
class BreakingNewsAlwaysSubscribedFeature(private val featuresConfigBlock: FeaturesConfigBlock) : Feature {

    override fun isEnabledByConfig(): Boolean {
        return featuresConfigBlock.isBreakingNewsAlwaysSubscribed
    }

    override fun isEnabledByOverride() = false

    override fun isAvailableForAccount(account: Account): Boolean {
        return true
    }
}
