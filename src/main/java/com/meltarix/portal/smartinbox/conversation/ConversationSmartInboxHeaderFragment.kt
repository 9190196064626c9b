/*
 * The header for mails of the conversations category. It only names its title string, which the
 * base class shows, and newInstance stores the folder type under ARG_FOLDER_TYPE through
 * withArguments.
 */
package com.meltarix.portal.smartinbox.conversation

import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment.Companion.withArguments
import de.web.mobile.android.mail.R

/**
 * The header of a mail of the conversations category.
 */
class ConversationSmartInboxHeaderFragment : SmartInboxHeaderFragment() {

    override val titleResource = R.string.smart_inbox_header_conversation

    companion object {
        @JvmStatic
        fun newInstance(folderType: Int) = ConversationSmartInboxHeaderFragment().withArguments(SmartInboxHeaderFragment.ARG_FOLDER_TYPE to folderType)
    }
}
