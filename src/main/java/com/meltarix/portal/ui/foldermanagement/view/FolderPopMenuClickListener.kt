/*
 * Builds a PopupMenu on each click from the folder's actions, leaves out the overflow marker, and
 * reports the chosen action to the callback.
 */
package com.meltarix.portal.ui.foldermanagement.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementAction
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementFolderItem
import de.web.mobile.android.mail.R

/**
 * Opens the folder's menu with the actions it allows, at the anchor.
 */
class FolderPopMenuClickListener(
    private val context: Context,
    private val anchor: ImageView,
    private val folder: FolderManagementFolderItem,
    private val callback: FolderManagementAdapterCallback
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val popupMenu = PopupMenu(context, anchor)
        // HAS_OVERFLOW_MENU is filtered out here, so it never becomes a menu entry.
        val actions = folder.availableActions.filter { it != FolderManagementAction.HAS_OVERFLOW_MENU }
        // Each entry's id is its index in actions, so a click maps straight back to its action.
        // With CHANGE_EXPIRE_DAYS, TOGGLE_SYNC and RENAME, the entry with id 2 reports RENAME.
        actions.forEachIndexed { index, action ->
            popupMenu.menu.add(0, index, index, context.getString(titleOf(action)))
        }
        popupMenu.setOnMenuItemClickListener {
            callback.actionClicked(folder, actions[it.itemId])
            true
        }
        popupMenu.show()
    }

    private fun titleOf(action: FolderManagementAction) = when (action) {
        FolderManagementAction.CHANGE_EXPIRE_DAYS -> R.string.folder_management_action_expire_days
        // The title offers the opposite of the current state: a synced folder shows the entry that
        // turns sync off.
        FolderManagementAction.TOGGLE_SYNC ->
            if (folder.isSynced) R.string.folder_management_action_sync_off else R.string.folder_management_action_sync_on
        FolderManagementAction.RENAME -> R.string.folder_management_action_rename
        FolderManagementAction.DELETE -> R.string.folder_management_action_delete
        FolderManagementAction.CREATE_SUBFOLDER -> R.string.folder_management_action_create_subfolder
        FolderManagementAction.HAS_OVERFLOW_MENU -> R.string.folder_management_action_rename
    }
}
