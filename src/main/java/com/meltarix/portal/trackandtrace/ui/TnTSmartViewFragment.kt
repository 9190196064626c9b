package com.meltarix.portal.trackandtrace.ui

import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment.Companion.withArguments
import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid
import de.web.mobile.android.mail.R

/**
 * The header of an order's mail; with parcel tracking it follows the parcel.
 */
class TnTSmartViewFragment : SmartInboxHeaderFragment() {

    override val titleResource = R.string.smart_inbox_header_orders

    companion object {
        @JvmStatic
        fun newInstance(accountId: Long, mailUid: MailUid, isMailFragmentVisible: Boolean, parcelTracking: Boolean) = TnTSmartViewFragment().withArguments(SmartInboxHeaderFragment.ARG_ACCOUNT_ID to accountId, "mailUid" to mailUid, "isMailFragmentVisible" to isMailFragmentVisible, "parcelTracking" to parcelTracking)
    }
}
