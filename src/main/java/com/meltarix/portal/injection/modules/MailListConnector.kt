package com.meltarix.portal.injection.modules

import com.meltarix.portal.ui.maillist.DeleteAction
import com.meltarix.portal.ui.maillist.MailListAction
import com.meltarix.portal.ui.maillist.MailListGetter
import com.meltarix.portal.ui.maillist.MailListObserver
import com.meltarix.portal.ui.maillist.moduleconnector.ListItemClickExecutor

/**
 * What a folder whose mails live outside the mail store (drafts, outbox) brings to the mail list:
 * its rows, its change observer, its deletion, the actions it offers and what a tap does.
 */
data class MailListConnector(
    val mailListObserver: MailListObserver,
    val mailListsGetter: MailListGetter?,
    val deleteAction: DeleteAction?,
    val supportedActions: List<MailListAction>?,
    val listItemClickExecutor: ListItemClickExecutor
)
