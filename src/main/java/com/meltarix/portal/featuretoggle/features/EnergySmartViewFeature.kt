package com.meltarix.portal.featuretoggle.features

import com.meltarix.portal.account.Account
import com.meltarix.portal.featuretoggle.Feature
import com.meltarix.portal.manager.SmartInboxConfigBlock

/**
 * The energy header: available where the account's energy category is on; the override is always false.
 */
class EnergySmartViewFeature(private val smartInboxConfigBlock: SmartInboxConfigBlock) : Feature {

    override fun isEnabledByConfig(): Boolean {
        return smartInboxConfigBlock.isEnergyCategoryEnabled
    }

    override fun isEnabledByOverride() = false

    override fun isAvailableForAccount(account: Account): Boolean {
        return account.isSmartInboxEnergyActive
    }
}
