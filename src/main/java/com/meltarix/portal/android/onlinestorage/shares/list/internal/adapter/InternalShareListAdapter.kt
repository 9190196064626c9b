/*
 * A RecyclerView adapter for a flat list of internal share rows that mixes section headers with
 * share rows. setList diffs the shown list against the new one, swaps it in and dispatches minimal
 * updates. Binding picks a view holder by row type, and share rows ask the selection checker
 * whether to appear selected. Helper methods expose the resources, their positions and the
 * selectable count to selection code.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.meltarix.portal.android.onlinestorage.adapter.AbstractResourceViewHolder
import com.meltarix.portal.android.onlinestorage.adapter.OnRecycleListener
import com.meltarix.portal.android.onlinestorage.adapter.selection.SelectionChecker
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.shares.list.internal.InternalShareListItem

class InternalShareListAdapter(
    private val listGlideRequestBuilderProvider: ListGlideRequestBuilderProvider,
    private val shareListViewHolderCreator: ViewHolderCreator<AbstractResourceViewHolder>,
    private val shareListSelectionChecker: SelectionChecker<InternalShareListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Counts only Resource rows, because section headers cannot be selected.
     */
    val selectableItemCount: Int
        get() = shares.filterIsInstance(InternalShareListItem.Resource::class.java).size

    /**
     * setList replaces this list whole, so the diff there compares against exactly what is on
     * screen.
     */
    private var shares: List<InternalShareListItem> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_SECTION -> (holder as InternalShareListSectionViewHolder).bind(getItem(position) as InternalShareListItem.Section)
            // The same position is read twice: once for the resource and once for the selection
            // check.
            VIEW_TYPE_SHARE -> (holder as InternalShareListViewHolder).bind(
                resource = (getItem(position) as InternalShareListItem.Resource).resource,
                isSelected = shareListSelectionChecker.isSelected(getItem(position))
            )
        }
    }

    /**
     * Payloads are ignored, so partial updates fall back to a full rebind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        onBindViewHolder(holder, position)
    }

    /**
     * Gives holders that load images a chance to release them with the shared Glide provider
     * before recycling.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is OnRecycleListener) {
            holder.onRecycle(listGlideRequestBuilderProvider)
        }
        super.onViewRecycled(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_SHARE -> shareListViewHolderCreator.create(
                parent,
                listGlideRequestBuilderProvider
            )
            VIEW_TYPE_SECTION -> InternalShareListSectionViewHolder.create(parent)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }

    /**
     * Any row that is not a Section is treated as a share row.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is InternalShareListItem.Section -> VIEW_TYPE_SECTION
        else -> VIEW_TYPE_SHARE
    }

    /**
     * Resource rows use the hash of their resourceId as the id, and sections use the SharesType
     * intValue.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = getItem(position)) {
            is InternalShareListItem.Resource -> item.resource.resourceId.hashCode().toLong()
            is InternalShareListItem.Section -> item.type.intValue.toLong()
            else -> -1
        }
    }

    override fun getItemCount(): Int = shares.size

    fun getItem(position: Int): InternalShareListItem = shares[position]

    fun getItems(): List<InternalShareListItem> = shares

    fun setList(newShares: List<InternalShareListItem>) {
        // The diff must be computed before shares is reassigned, since it reads the old list.
        val diffResult = DiffUtil.calculateDiff(InternalShareListItemDiff(shares, newShares))
        shares = newShares
        // Dispatching after the assignment means the resulting adapter callbacks see the new list.
        diffResult.dispatchUpdatesTo(this)
    }

    fun isEmpty(): Boolean = shares.isEmpty()

    /**
     * Keeps list order and skips section rows.
     */
    fun getResourcesFromShareListItems(): List<Resource> {
        val resources = mutableListOf<Resource>()
        shares.forEach { item ->
            if (item is InternalShareListItem.Resource) {
                resources.add(item.resource)
            }
        }
        return resources
    }

    /**
     * The returned index counts section rows, so it is an adapter position. It is the first
     * Resource row with a matching id, or -1 when there is none.
     */
    fun getPosition(resourceId: String): Int {
        shares.forEachIndexed { index, item ->
            if (item is InternalShareListItem.Resource && resourceId == item.resource.resourceId) {
                return index
            }
        }
        return -1
    }

    companion object {
        private const val VIEW_TYPE_SHARE = 0
        private const val VIEW_TYPE_SECTION = 1
    }
}
