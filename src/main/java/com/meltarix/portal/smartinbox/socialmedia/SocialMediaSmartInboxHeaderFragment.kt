/*
 * The header for mails of the social media category. It only names its title string, which the
 * base class shows, and newInstance stores the folder type under ARG_FOLDER_TYPE.
 */
package com.meltarix.portal.smartinbox.socialmedia

import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment.Companion.withArguments
import de.web.mobile.android.mail.R

/**
 * The header of a mail of the social media category.
 */
class SocialMediaSmartInboxHeaderFragment : SmartInboxHeaderFragment() {

    override val titleResource = R.string.smart_inbox_header_social_media

    companion object {
        @JvmStatic
        fun newInstance(folderType: Int) = SocialMediaSmartInboxHeaderFragment().withArguments(SmartInboxHeaderFragment.ARG_FOLDER_TYPE to folderType)
    }
}
