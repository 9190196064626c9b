package com.meltarix.portal.ui.maillist.viewmodel.converter

import com.meltarix.portal.ui.maillist.data.MailListItem
import com.meltarix.portal.ui.maillist.data.MailListMailItem

/**
 * Turns a row of the mail table into the list row it is shown as; null leaves it out.
 */
interface MailListInboxAdItemConverterInterface {
    fun convert(mailListItem: MailListMailItem, avatarColor: Int): MailListItem?
}
