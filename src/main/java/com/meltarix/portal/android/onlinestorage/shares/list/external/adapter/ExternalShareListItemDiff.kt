/*
 * Tells DiffUtil which rows of the connected-shares list stayed the same, so the adapter can
 * animate changes instead of redrawing everything. Share rows are matched by their share hash and
 * section headers by equality, and contents are compared with the items' equals.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.external.adapter

import androidx.recyclerview.widget.DiffUtil
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalShareListItem

/**
 * The changes between two lists of connected shares: items are the same share or section, contents equal.
 */
class ExternalShareListItemDiff(
    private val old: List<ExternalShareListItem>,
    private val new: List<ExternalShareListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val before = old[oldItemPosition]
        val after = new[newItemPosition]
        // Matching by shareHash keeps a share whose other fields changed in the same row, which
        // DiffUtil then reports as changed rather than removed and inserted. A section compared
        // with a share row is never the same, since the two classes differ.
        return if (before is ExternalShareListItem.Resource && after is ExternalShareListItem.Resource) {
            before.resource.shareHash == after.resource.shareHash
        } else {
            before == after
        }
    }

    /**
     * This relies on the data classes' equals, so any field change in the ConnectedShare marks the
     * row as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old[oldItemPosition] == new[newItemPosition]
}
