package com.meltarix.portal.smartinbox.newsletter

import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment.Companion.withArguments
import de.web.mobile.android.mail.R

/**
 * The header of a newsletter.
 */
class NewsletterSmartViewFragment : SmartInboxHeaderFragment() {

    override val titleResource = R.string.smart_inbox_header_newsletter

    companion object {
        @JvmStatic
        fun newInstance(folderType: Int, accountId: Long, newsletterUnsubscribeUri: String?) = NewsletterSmartViewFragment().withArguments(SmartInboxHeaderFragment.ARG_FOLDER_TYPE to folderType, SmartInboxHeaderFragment.ARG_ACCOUNT_ID to accountId, "newsletterUnsubscribeUri" to newsletterUnsubscribeUri)
    }
}
