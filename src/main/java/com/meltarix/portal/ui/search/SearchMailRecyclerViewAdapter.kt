/*
 * Feeds search results into a RecyclerView and reuses the mail list's view holder, so each hit is
 * drawn like a folder row. Items arrive through submitList and ListAdapter's diffing. At bind time
 * each mail item takes its selection state from MailSelectorInterface and the adapter's current
 * attachment setting. Contact badge animations are queued per adapter position by
 * animateContactBadge and used up by the next bind of that position. The queue is emptied whenever
 * a new list is submitted, because positions then point at different items.
 */
package com.meltarix.portal.ui.search

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.squareup.picasso.Picasso
import com.meltarix.portal.helper.contacts.ContactBadgeHelper
import com.meltarix.portal.ui.MailListItemActions
import com.meltarix.portal.ui.contactview.ContactBadgeAnimationDetails
import com.meltarix.portal.ui.maillist.MailListActionProvider
import com.meltarix.portal.ui.maillist.data.MailListItem
import com.meltarix.portal.ui.maillist.data.MailListMailItem
import com.meltarix.portal.ui.maillist.view.MailListAttachmentView
import com.meltarix.portal.ui.maillist.view.MailSelectorInterface
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate
import com.meltarix.portal.ui.maillist.view.adapter.MailListMailViewHolder
import com.meltarix.portal.ui.utils.MailTimeFormatter

import de.web.mobile.android.mail.R

import timber.log.Timber

class SearchMailRecyclerViewAdapter(
        context: Context,
        val mailListItemActions: MailListItemActions,
        private val mailSelectorInterface: MailSelectorInterface,
        private val contactBadgeHelper: ContactBadgeHelper,
        private val mailListActionProvider: MailListActionProvider,
        private var showAttachmentsInMailList: Boolean,
        private var attachmentItemClickListener: MailListAttachmentView.ClickListener
) : ListAdapter<MailListItem, MailListMailViewHolder>(DIFF_CALLBACK) {

    /**
     * One formatter and one folder info object are shared by every holder this adapter creates and
     * binds.
     */
    private val mailTimeFormatter: MailTimeFormatter = MailTimeFormatter()
    private val currentFolderMetaInfo = MailListAdapterFolderUpdate()
    /**
     * Maps an adapter position to its animate-to-front flag. An entry exists only between
     * animateContactBadge and the next bind of that position.
     */
    private val pendingContactBadgeAnimations = SparseBooleanArray()

    /**
     * viewType is ignored. Every holder gets a freshly inflated mail_list_item row.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MailListMailViewHolder {
        return MailListMailViewHolder.Builder()
                .itemView(LayoutInflater.from(viewGroup.context).inflate(R.layout.mail_list_item, viewGroup, false))
                .mailTimeFormatter(mailTimeFormatter)
                .mailListActionProvider(mailListActionProvider)
                .picasso(Picasso.get())
                .mailListItemActions(mailListItemActions)
                .setAttachmentItemClickListener(attachmentItemClickListener)
                .contactBadgeHelper(contactBadgeHelper)
                .build()
    }

    override fun onBindViewHolder(mailListRecyclerViewHolder: MailListMailViewHolder, position: Int) {
        val mailListItem = getItem(position)
        // Items of any other MailListItem subtype are not bound, so their holder keeps whatever it
        // last showed.
        if (mailListItem is MailListMailItem) {
            // Selection is written onto the item before bind, so the row reflects the selector's
            // current state even for an item that was created earlier.
            mailListItem.setSelected(mailSelectorInterface.isSelected(mailListItem.id))
            mailListRecyclerViewHolder.setShowAttachmentsInMailList(showAttachmentsInMailList)
            mailListRecyclerViewHolder.bind(mailListItem, currentFolderMetaInfo, createAnimationDetailsForPosition(position))
            Timber.d("Folder for mail %d: %s", mailListItem.getId(), mailListItem.getMailFolderName())
        }
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    override fun onViewRecycled(holder: MailListMailViewHolder) {
        holder.disposeResources()
    }

    fun getItemAt(itemPosition: Int): MailListItem {
        return getItem(itemPosition)
    }

    /**
     * Copies the current items into a new list sized to itemCount, so later submissions do not
     * change the returned list.
     */
    fun extractList(): List<MailListItem> {
        val list = ArrayList<MailListItem>(itemCount)
        (0 until itemCount).forEach { list.add(getItem(it)) }
        return list
    }

    fun clearList() {
        // Goes through the overridden submitList, so pending badge animations are cleared together
        // with the items.
        submitList(null)
    }

    override fun submitList(list: MutableList<MailListItem>?) {
        pendingContactBadgeAnimations.clear()
        super.submitList(list)
    }

    /**
     * Stores the inverse of selected as the animate-to-front flag, and a second call for the same
     * position before a bind overwrites the first. Example: animateContactBadge(4, true) stores 4
     * → false.
     */
    fun animateContactBadge(adapterPosition: Int, selected: Boolean) {
        pendingContactBadgeAnimations.put(adapterPosition, !selected)
    }

    /**
     * Reads and removes the entry in one step, so an animation applies to one bind only. With 4 →
     * false queued, the first bind of position 4 gets (pending true, toFront false), and any later
     * bind gets (false, false).
     */
    private fun createAnimationDetailsForPosition(position: Int): ContactBadgeAnimationDetails {
        val isAnimationPending = pendingContactBadgeAnimations.indexOfKey(position) >= 0
        val animateToFront: Boolean = if (isAnimationPending) {
            pendingContactBadgeAnimations.get(position)
        } else {
            false
        }

        pendingContactBadgeAnimations.delete(position)

        return ContactBadgeAnimationDetails(isAnimationPending, animateToFront)
    }

    fun updateShowAttachmentsInMailList(showAttachmentsInMailList: Boolean) {
        // notifyDataSetChanged rebinds every visible row, so it is triggered only when the flag
        // actually changes.
        if (this.showAttachmentsInMailList != showAttachmentsInMailList) {
            this.showAttachmentsInMailList = showAttachmentsInMailList
            notifyDataSetChanged()
        }
    }

}
