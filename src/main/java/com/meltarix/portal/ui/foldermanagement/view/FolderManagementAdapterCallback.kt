package com.meltarix.portal.ui.foldermanagement.view

import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementAction
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementFolderItem

/**
 * What the rows of the folder management list report to the screen.
 */
interface FolderManagementAdapterCallback {
    fun alphabeticSortingClicked(isChecked: Boolean)
    fun startDrag(viewHolder: RecyclerView.ViewHolder)
    fun itemClicked(folder: FolderManagementFolderItem)
    fun actionClicked(folder: FolderManagementFolderItem, action: FolderManagementAction)
}
