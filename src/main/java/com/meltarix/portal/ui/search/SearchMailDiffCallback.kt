/*
 * Lets DiffUtil match search result rows by mail id and redraw one only when its item is no longer
 * equal.
 */
package com.meltarix.portal.ui.search

import androidx.recyclerview.widget.DiffUtil

import com.meltarix.portal.ui.maillist.data.MailListItem
import com.meltarix.portal.ui.maillist.data.MailListMailItem

/**
 * Mails match by their id; contents compare the items.
 */
internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MailListItem>() {

    // A non-mail item never matches, even an equal one, so DiffUtil removes and re-adds it.
    override fun areItemsTheSame(oldItem: MailListItem, newItem: MailListItem): Boolean =
        oldItem is MailListMailItem && newItem is MailListMailItem && oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: MailListItem, newItem: MailListItem): Boolean =
        oldItem == newItem

}
