/*
 * The header for an energy provider's mail, titled by its string resource. newInstance stores the
 * account id as a Long and the provider class name as a string argument, which is null when the
 * name is null.
 */
package com.meltarix.portal.smartinbox.energy

import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment.Companion.withArguments
import de.web.mobile.android.mail.R

/**
 * The header of an energy provider's mail.
 */
class EnergySmartViewFragment : SmartInboxHeaderFragment() {

    override val titleResource = R.string.smart_inbox_header_energy

    companion object {
        @JvmStatic
        fun newInstance(accountId: Long, energyProviderClass: String?) = EnergySmartViewFragment().withArguments(SmartInboxHeaderFragment.ARG_ACCOUNT_ID to accountId, "energyProviderClass" to energyProviderClass)
    }
}
