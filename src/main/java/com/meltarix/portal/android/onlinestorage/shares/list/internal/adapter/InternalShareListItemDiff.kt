/*
 * Tells DiffUtil which rows of the own-shares list stayed the same, so the list can animate
 * instead of redrawing. Resource rows match by resourceId, other rows by equality, and contents
 * are compared with equals.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter

import androidx.recyclerview.widget.DiffUtil
import com.meltarix.portal.android.onlinestorage.shares.list.internal.InternalShareListItem

/**
 * The changes between two share lists: items are the same resource or section, contents equal.
 */
class InternalShareListItemDiff(
    private val old: List<InternalShareListItem>,
    private val new: List<InternalShareListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val before = old[oldItemPosition]
        val after = new[newItemPosition]
        // Matching by resourceId keeps a resource whose other fields changed in the same row,
        // reported as a change rather than a removal and an insertion. Rows of different kinds
        // compare unequal through equals.
        return if (before is InternalShareListItem.Resource && after is InternalShareListItem.Resource) {
            before.resource.resourceId == after.resource.resourceId
        } else {
            before == after
        }
    }

    /**
     * A changed field anywhere in the item makes DiffUtil rebind that row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old[oldItemPosition] == new[newItemPosition]
}
