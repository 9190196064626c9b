package com.meltarix.portal.ui.maildetails

import com.meltarix.portal.ui.maildetails.viewitem.MailViewItem

/**
 * The opened mail and what the mail details know around it, for picking its header.
 */
data class SmartHeaderFragmentData(
    val mailViewItem: MailViewItem,
    val isOnBoardingRequired: Boolean,
    val isMailFragmentVisible: Boolean
)
