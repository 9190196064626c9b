/*
 * Feeds a RecyclerView with a flat list of external shares mixed with section headers, and picks
 * one of two view types for each row from the item's class. Share rows come from the injected
 * creator and are bound with their selection state from the SelectionChecker. Header rows use the
 * section holder's own factory. The list is swapped through setList, which diffs the old list
 * against the new one before notifying, and every lookup helper reads that same current list.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.external.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.adapter.selection.SelectionChecker
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalShareListItem

class ExternalShareListAdapter(
        private val externalShareListViewHolderCreator: ViewHolderCreator<ExternalShareListViewHolder>,
        private val selectionChecker: SelectionChecker<ExternalShareListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_SHARE = 0
        private const val VIEW_TYPE_SECTION = 1
    }

    /**
     * Starts empty and is reassigned only in setList, so the positions reported to RecyclerView
     * always come from this reference.
     */
    private var shares: List<ExternalShareListItem> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            VIEW_TYPE_SHARE ->
                (holder as ExternalShareListViewHolder)
                        .bind(getItem(position) as ExternalShareListItem.Resource, selectionChecker.isSelected(getItem(position)))
            VIEW_TYPE_SECTION ->
                (holder as ExternalShareListSectionViewHolder)
                        .bind(getItem(position) as ExternalShareListItem.Section)
            // NOP can't happen
        }

    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so every partial update becomes a full rebind.
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SECTION -> ExternalShareListSectionViewHolder.create(parent)
            VIEW_TYPE_SHARE -> externalShareListViewHolderCreator.create(parent)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }

    }

    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is ExternalShareListItem.Section -> VIEW_TYPE_SECTION
        else -> VIEW_TYPE_SHARE
    }


    override fun getItemId(position: Int): Long {

        val item = getItem(position)

        return when {
            // Resource ids come from the hashCode of the share hash string, and section ids from
            // their type's intValue; both are widened to Long below.
            item is ExternalShareListItem.Resource -> item.resource.shareHash.hashCode()
            item is ExternalShareListItem.Section -> item.type.intValue
            else -> -1
        }.toLong()
    }


    override fun getItemCount() = shares.size

    fun getItem(position: Int) = shares[position]

    /**
     * Returns -1 when no Resource carries the given hash, because that is what indexOfFirst
     * returns.
     */
    fun getPosition(shareHash: String) = shares.indexOfFirst {
        when (it) {
            is ExternalShareListItem.Resource -> shareHash == it.resource.shareHash
            is ExternalShareListItem.Section -> false // Sections have no share hashes.
        }
    }

    fun setList(newShares: List<ExternalShareListItem>) {
        val diffCallback = ExternalShareListItemDiff(shares, newShares)
        // The diff has to be computed before shares is reassigned, because the callback compares
        // the old list with the new one.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // Assigned before dispatching, so any bind triggered by the notifications reads the new
        // list.
        shares = newShares
        diffResult.dispatchUpdatesTo(this)
    }

    fun getSelectableItemCount(): Int {
        // Counts only Resource rows, because section headers can't be selected.
        return shares.filter { it is ExternalShareListItem.Resource }.size
    }

    fun getResourcesFromShareListItems(): List<ExternalShareListItem.Resource> {
        return shares.filterIsInstance<ExternalShareListItem.Resource>()
    }

    fun isEmpty() = shares.isEmpty()

}
