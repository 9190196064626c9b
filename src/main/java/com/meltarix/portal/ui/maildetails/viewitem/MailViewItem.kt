package com.meltarix.portal.ui.maildetails.viewitem

import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid

/**
 * What the mail details' header needs of the opened mail.
 */
data class MailViewItem(
    val accountId: Long,
    val mailUid: MailUid,
    val smartInboxMailType: SmartInboxMailType,
    val newsletterUnsubscribeUri: String?,
    val energyProviderClass: String?
)
