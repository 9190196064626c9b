package com.meltarix.portal.smartinbox.newsletter.teaser

import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment.Companion.withArguments
import de.web.mobile.android.mail.R

/**
 * The header that introduces the newsletter category to an account not yet on board.
 */
class NewsletterTeaserSmartViewFragment : SmartInboxHeaderFragment() {

    override val titleResource = R.string.smart_inbox_header_newsletter_teaser

    companion object {
        @JvmStatic
        fun newInstance(folderType: Int, accountId: Long) = NewsletterTeaserSmartViewFragment().withArguments(SmartInboxHeaderFragment.ARG_FOLDER_TYPE to folderType, SmartInboxHeaderFragment.ARG_ACCOUNT_ID to accountId)
    }
}
