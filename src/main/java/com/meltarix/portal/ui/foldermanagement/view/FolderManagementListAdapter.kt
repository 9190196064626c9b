/*
 * Backs the folder-management RecyclerView with one mutable list that can start with an
 * alphabetical-sorting header followed by folder items. setNewFolderList rebuilds the list and
 * dispatches a DiffUtil result, onItemMove swaps entries during reordering, and
 * setAlphabeticSorting stores the flag that the header binds from. View type 0 marks the header
 * and 1 a folder, and onCreateViewHolder and onBindViewHolder choose the holder class and the cast
 * from that number.
 */
package com.meltarix.portal.ui.foldermanagement.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementAlphabeticalSortingHeaderItem
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementFolderItem
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementItem
import de.web.mobile.android.mail.R
import java.util.Collections

class FolderManagementListAdapter (
    private val callback: FolderManagementAdapterCallback
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val folderList: MutableList<FolderManagementItem> = mutableListOf()
    /**
     * Not part of folderList; the header holder reads it each time position 0 is bound.
     */
    private var isAlphabeticSorting: Boolean = false;


    /**
     * Returns the live backing list, so callers see later swaps and replacements.
     */
    fun getFolderList(): List<FolderManagementItem> = folderList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        if (viewType == 0) {//Alphabetic Sorting Header
            val view = inflater.inflate(R.layout.folder_management_list_header, parent, false)
            viewHolder = FolderManagementAlphabeticalSortingItemViewHolder(view, callback)
        } else {//any folder
            val view = inflater.inflate(R.layout.folder_management_item, parent, false)
            viewHolder = FolderManagementListItemViewHolder(view, callback)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return folderList.count()
    }

    override fun getItemViewType(position: Int): Int {
        return if (folderList[position] is FolderManagementAlphabeticalSortingHeaderItem) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == 0) {
            val alphabeticSortingItemViewHolder = holder as FolderManagementAlphabeticalSortingItemViewHolder
            alphabeticSortingItemViewHolder.bind(isAlphabeticSorting)
        } else {
            val folderManagementListItemViewHolder = holder as FolderManagementListItemViewHolder
            folderManagementListItemViewHolder.bind(folderList[position] as FolderManagementFolderItem)
        }

    }

    fun setNewFolderList(newFolderManagementFolderList: List<FolderManagementFolderItem>, isRootFolder: Boolean) {
        var newFolderManagementList: MutableList<FolderManagementItem> = mutableListOf()
        if(isRootFolder){
            newFolderManagementList.add(FolderManagementAlphabeticalSortingHeaderItem())
        }
        newFolderManagementList.addAll(newFolderManagementFolderList)
        // The diff must be computed while folderList still holds the old entries; clearing it
        // first would compare the new list against an empty one.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallBack(folderList, newFolderManagementList))

        folderList.clear()
        folderList.addAll(newFolderManagementList)
        diffResult.dispatchUpdatesTo(this)
    }

    fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Collections.swap exchanges just these two entries, which matches the notified move when
        // the positions are neighbours, such as 2 and 3.
        Collections.swap(folderList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    fun setAlphabeticSorting(enabled: Boolean) {
        this.isAlphabeticSorting = enabled;
        // Rebinds position 0, where setNewFolderList puts the header when the list is built for
        // the root folder.
        notifyItemChanged(0)
    }
}
