/*
 * Binds one folder row of the folder-management list: icon, name, the optional expiry, subfolder
 * and sync subtitles, the overflow menu button and the drag handle. bind stores the folder first,
 * because every private set helper and onClick read that field. User actions go to the adapter
 * callback: touching the drag handle starts a drag, tapping the row reports itemClicked, and the
 * overflow button gets a FolderPopMenuClickListener. When the row has an overflow menu, its touch
 * area is widened after layout through a TouchDelegate on the button's parent.
 */
package com.meltarix.portal.ui.foldermanagement.view

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.lib.util.DeviceUtils
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementAction
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementFolderItem
import de.web.mobile.android.mail.R

class FolderManagementListItemViewHolder(
    item: View,
    private val callback: FolderManagementAdapterCallback
) : RecyclerView.ViewHolder(item), View.OnClickListener {
    private val popupMenu = item.findViewById<ImageView>(R.id.folder_management_popup_menu)
    private val folderIcon = item.findViewById<ImageView>(R.id.imgFolder)
    private val dragHandle = item.findViewById<View>(R.id.folder_management_drag_handle)
    private val textViews = item.findViewById<FolderManagementItemFolderTextView>(R.id.folder_text_view)
    /**
     * Set on each bind; because it is lateinit, reading it before the first bind throws.
     */
    private lateinit var folder: FolderManagementFolderItem

    @SuppressLint("ClickableViewAccessibility")
    fun bind(folder: FolderManagementFolderItem) {
        this.folder = folder

        folderIcon.setImageResource(folder.resourceId)

        setExpireDaysVisibility()
        setSubfolderVisibility()
        setSyncIconVisibility()
        setOverflowVisibility()

        textViews.setFolderNameText(folder.name)

        dragHandle.setOnClickListener(null)
        // Returning false leaves the touch unconsumed; only ACTION_DOWN starts a drag with this
        // holder.
        dragHandle.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                callback.startDrag(this)
            }
            false
        }

        itemView.setOnClickListener(this)
    }

    private fun setSubfolderVisibility() {
        if (folder.subfolderCount > 0) {
            textViews.setSubfolderVisibility(View.VISIBLE)
            textViews.setSubfolderText(
                textViews.context.getString(
                    R.string.folder_management_item_subtitle_subfolder,
                    folder.subfolderCount.toString()
                )
            )
        } else {
            textViews.setSubfolderVisibility(View.GONE)
        }
    }

    private fun setOverflowVisibility() {
        if (folder.availableActions.contains(FolderManagementAction.HAS_OVERFLOW_MENU)) {
            popupMenu.visibility = View.VISIBLE
            val context = itemView.context
            popupMenu.setOnClickListener(FolderPopMenuClickListener(context, popupMenu, folder, callback))
            increaseClickAreaOfItemView()
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            popupMenu.visibility = View.INVISIBLE
            popupMenu.setOnClickListener(null)
            itemView.touchDelegate = null
        }
    }

    private fun setExpireDaysVisibility() {
        // The expiry line shows only when the folder allows changing it and has a positive day
        // count, so a count of zero hides it.
        if (folder.availableActions.contains(FolderManagementAction.CHANGE_EXPIRE_DAYS)
            && folder.expireDays > 0
        ) {
            val expiryText = itemView.context.getString(
                R.string.folder_management_item_subtitle_expire,
                prettyPrintDays(folder.expireDays)
            )
            textViews.setExpireDaysText(expiryText)
            textViews.setExpireDaysVisibility(View.VISIBLE)
        } else {
            textViews.setExpireDaysVisibility(View.GONE)
        }
    }

    private fun setSyncIconVisibility() {
        if (folder.isSynced) {
            val subtitleText = itemView.context.getString(R.string.folder_management_item_subtitle_sync)
            textViews.setSyncText(subtitleText)
            textViews.setSyncVisibility(View.VISIBLE)
        } else {
            textViews.setSyncVisibility(View.GONE)
        }
    }

    private fun increaseClickAreaOfItemView() {
        //Enlarge clickable area for popup window
        itemView.post {
            val popupMenuRect = Rect()
            popupMenu.getHitRect(popupMenuRect)
            // The rect runs from the top down to itemView.bottom and out to itemView.right, and
            // its left edge moves 8f through dpToPx past the button, so taps in that band go to
            // the button.
            popupMenuRect.top = 0
            val context = itemView.context
            popupMenuRect.right = itemView.right
            popupMenuRect.left -= DeviceUtils.dpToPx(context, 8f)
            popupMenuRect.bottom = itemView.bottom
            val touchDelegate = TouchDelegate(popupMenuRect, popupMenu)
            if (popupMenu.parent is View) {
                (popupMenu.parent as View).touchDelegate = touchDelegate
            }
        }
    }

    /**
     * Chooses the wording from the day count. 1 uses the single-day string; 92, 184 and 365 use
     * the month string with 3, 6 and 12; any other value, for example 45, is formatted as a day
     * count with that number.
     */
    private fun prettyPrintDays(days: Int): String {
        return if (days == 0) itemView.context.getString(R.string.folder_management_expires_days_item_never)
        else if (days == 1) itemView.context.getString(R.string.folder_management_expires_days_item_day)
        else if (days == 7 || days == 14 || days == 21 || days == 30 || days == 3) itemView.context.getString(
            R.string.folder_management_expires_days_item_days,
            days.toString()
        )
        else if (days == 92) itemView.context.getString(R.string.folder_management_expires_days_item_month, "3")
        else if (days == 184) itemView.context.getString(R.string.folder_management_expires_days_item_month, "6")
        else if (days == 365) itemView.context.getString(R.string.folder_management_expires_days_item_month, "12")
        else itemView.context.getString(R.string.folder_management_expires_days_item_days, days.toString())
    }

    override fun onClick(v: View?) {
        // Reacts only to clicks on the row itself, whose listener is set in bind.
        if (v?.id == itemView.id) {
            callback.itemClicked(folder)
        }
    }
}
