package com.meltarix.portal.featuretoggle.features

import com.meltarix.portal.account.Account
import com.meltarix.portal.featuretoggle.Feature
import com.meltarix.portal.manager.FeaturesConfigBlock

/**
 * The post notice: every account qualifies, as an activation link picks the accounts of the app's
 * brand itself; the override is always false.
 */
class PostAviseFeature(private val featuresConfigBlock: FeaturesConfigBlock) : Feature {

    override fun isEnabledByConfig(): Boolean {
        return featuresConfigBlock.isPostAviseEnabled
    }

    override fun isEnabledByOverride() = false

    override fun isAvailableForAccount(account: Account): Boolean {
        return true
    }
}
