/*
 * Lets DiffUtil match rows between the old and new lists: identity comes from the row kind and
 * folder id, and content from full equality.
 */
package com.meltarix.portal.ui.foldermanagement.view

import androidx.recyclerview.widget.DiffUtil
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementAlphabeticalSortingHeaderItem
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementFolderItem
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementItem

/**
 * Rows are the same when both are the header or both show the same folder.
 */
class DiffUtilCallBack(
    private val oldList: List<FolderManagementItem>,
    private val newList: List<FolderManagementItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * A folder row keeps its identity through a rename or a new expiry, because only the id is
     * compared.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return (old is FolderManagementAlphabeticalSortingHeaderItem && new is FolderManagementAlphabeticalSortingHeaderItem)
                || (old is FolderManagementFolderItem && new is FolderManagementFolderItem && old.id == new.id)
    }

    /**
     * Uses equals, so any changed field of a folder row, such as its sync state, redraws that row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
