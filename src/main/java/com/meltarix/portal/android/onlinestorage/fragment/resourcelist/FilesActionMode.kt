/*
 * Drives the contextual action bar for a multi-selection of storage resources. A selection
 * observer registered by initializeActionModeListener calls updateActionMode on every selection
 * change, which starts the mode while anything is selected and finishes it otherwise. Each start
 * or title update invalidates the mode, which re-runs onPrepareActionMode to scan the selection
 * and set which menu items are visible. Action supplies feature switches that gate each item, and
 * Callback is told about starts, finishes, clicks and selection changes. Destroying the mode
 * clears the selection and drops the stored mode, so the next start creates a fresh one.
 */
package com.meltarix.portal.android.onlinestorage.fragment.resourcelist

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.selection.SelectionTracker
import com.meltarix.portal.android.onlinestorage.adapter.selection.CloudSelectionTracker
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ContainerHelper
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.toResource
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection
import com.meltarix.portal.android.onlinestorage.utils.selectedCount

internal class FilesActionMode<out T : ResourceBasic>(
    private val activity: Activity?,
    private val selectionTracker: CloudSelectionTracker<T>,
    private val tracker: Tracker,
    private val rootResourceId: String? = null,
    private val callback: Callback,
    private val action: Action,
) : ActionMode.Callback {

    /**
     * Non-null only between startSupportActionMode and onDestroyActionMode; it decides whether
     * startActionMode creates a mode or just invalidates the existing one.
     */
    private var currentActionMode: ActionMode? = null

    var isInActionMode: Boolean = false
        private set

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        activity!!.menuInflater.inflate(R.menu.cloud_menu_action_mode, menu)

        // Shows a count of 1 at creation; startActionMode then calls updateTitle, which replaces
        // it with the real selected count.
        selectedCount(mode, 1, activity!!.resources)

        return true
    }

    /**
     * Runs on every invalidate, so menu visibility always follows the current selection.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        val nodes = selectionTracker.selectedResources
        var sysNodeSelected = false
        var containerSelected = false
        var trashSelected = false
        var shareSelected = false

        for (node in nodes) {
            // Each flag latches to true once any node matches, so one container among many still
            // hides download.
            if (!sysNodeSelected && ContainerHelper.isAliasContainer(node.resourceType)) {
                sysNodeSelected = true
            }

            if (!containerSelected && ResourceType.CONTAINER == node.resourceType) {
                containerSelected = true
            }

            // This checks the list root, not the node, so it is true only when the shown list is
            // the trash alias and at least one node is selected.
            if (rootResourceId == SmartDriveCommunicator.getAliases().trash) {
                trashSelected = true
            }

            // True if any selected node is shared; combined with the single-selection rule, this
            // decides between the create-share and edit-share items.
            if (node.toResource().isShared) {
                shareSelected = true
            }
        }

        val selectedCount = nodes.size

        prepareMenuItems(
            menu, sysNodeSelected, containerSelected, selectionTracker.hasSelection(),
            selectedCount, trashSelected, shareSelected
        )

        return true
    }

    private fun prepareMenuItems(
        menu: Menu,
        sysFolderSelected: Boolean,
        hasContainer: Boolean,
        isAnyItemSelected: Boolean,
        selectionCount: Int,
        hasTrash: Boolean,
        isShared: Boolean,
    ) {
        val isMoveAndCopyVisible = isAnyItemSelected && !sysFolderSelected
        val isDownloadable = isAnyItemSelected && !hasContainer
        val isRenameVisible = selectionCount == 1 && !sysFolderSelected
        val isShareVisible = selectionCount == 1

        val deleteMenu = menu.findItem(R.id.action_delete)
        // Permanent delete is offered only inside trash, while move-to-trash below is hidden
        // there, so the two never show together.
        deleteMenu.isVisible = hasTrash

        val copyMenu = menu.findItem(R.id.action_copy)
        copyMenu.isVisible = action.isCopyAndMoveEnabled && isMoveAndCopyVisible

        val moveMenu = menu.findItem(R.id.action_move)
        moveMenu.isVisible = action.isCopyAndMoveEnabled && isMoveAndCopyVisible

        val moveToTrash = menu.findItem(R.id.action_move_to_trash)
        moveToTrash.isVisible =
            action.isRenameAndDeleteEnabled && isMoveAndCopyVisible && !hasTrash

        val renameMenu = menu.findItem(R.id.action_rename)
        renameMenu.isVisible =
            action.isRenameAndDeleteEnabled && shouldRenameActionBeVisible(isAnyItemSelected, isRenameVisible)

        val downloadMenu = menu.findItem(R.id.action_download)
        downloadMenu.isVisible = shouldDownloadBeVisible(isDownloadable)

        val openInFolder = menu.findItem(R.id.action_show_in_folder)
        openInFolder.isVisible = action.isOpenInFolderOptionEnabled && selectionCount == 1

        val selectAll = menu.findItem(R.id.action_select_all)
        selectAll.isVisible = action.isSelectAllOptionEnabled && !selectionTracker.areAllItemsSelected()

        val createShare = menu.findItem(R.id.action_create_share)
        // Example: one unshared file outside trash with sharing enabled shows create share; if
        // that file is shared, edit share shows instead.
        createShare.isVisible = action.isSharingEnabled && isShareVisible && !isShared && !hasTrash

        val editShare = menu.findItem(R.id.action_edit_share)
        editShare.isVisible = action.isSharingEnabled && isShareVisible && isShared && !hasTrash
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // A true result means the callback consumed the click, and the mode is then closed.
        return callback.onMenuItemClick(item).also {
            if (it) {
                finishActionMode()
            }
        }
    }

    fun initializeActionModeListener() {
        // Selection changes both show or hide the bar and notify the callback, but a restored
        // selection only notifies the callback.
        selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<Resource>() {
            override fun onSelectionChanged() {
                updateActionMode()
                callback.onSelectionChanged()
            }

            override fun onSelectionRestored() {
                callback.onSelectionChanged()
            }
        })
    }

    fun startActionMode() {
        if (currentActionMode == null) {
            // Requires the activity to be an AppCompatActivity; the cast fails otherwise.
            currentActionMode = (activity as AppCompatActivity).startSupportActionMode(this)
        } else {
            // Invalidating triggers onPrepareActionMode so the menu reflects the new selection.
            currentActionMode!!.invalidate()
        }
        updateTitle()

        isInActionMode = true
        callback.onStartActionMode()
    }

    fun finishActionMode() {
        val isActionModeStarted = currentActionMode != null
        // The callback learns whether a mode was actually showing before it is finished.
        callback.onFinishActionMode(isActionModeStarted)
        isInActionMode = false

        if (currentActionMode != null) {
            // finish leads to onDestroyActionMode, which clears the selection and resets
            // currentActionMode.
            currentActionMode!!.finish()
        }
    }

    fun updateActionMode() {
        if (selectionTracker.hasSelection()) {
            startActionMode()
        } else {
            finishActionMode()
        }
    }

    /**
     * Does nothing before the mode exists; otherwise it sets the count title and re-prepares the
     * menu.
     */
    private fun updateTitle() {
        if (currentActionMode != null) {
            val selectedCount = selectionTracker.selectedResourcesCount

            selectedCount(currentActionMode!!, selectedCount, activity?.resources)
            currentActionMode!!.invalidate()
        }
    }

    fun selectAllItems() {
        selectionTracker.selectAll()
        tracker.callTracker(TrackerSection.ITEM_SELECT_ALL)
    }

    private fun shouldDownloadBeVisible(isDownloadable: Boolean): Boolean {
        // The feature switch overrides the selection: a disabled option hides download even for
        // plain files.
        return if (!action.isDownloadOptionEnabled) {
            false
        } else isDownloadable
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Leaving the bar, for example with back, drops the selection so the list and bar stay in
        // step.
        selectionTracker.clearSelection()
        currentActionMode = null
    }

    private fun shouldRenameActionBeVisible(hasSelection: Boolean, isRenameVisible: Boolean): Boolean {
        return hasSelection && isRenameVisible
    }

    internal interface Callback {
        fun onStartActionMode()
        fun onFinishActionMode(isActionModeStarted: Boolean)
        fun onMenuItemClick(menuItem: MenuItem): Boolean
        fun onSelectionChanged()
    }

    /**
     * Per-screen switches; each menu item is shown only when its switch is on and the selection
     * allows it.
     */
    internal interface Action {
        val isCopyAndMoveEnabled: Boolean
        val isRenameAndDeleteEnabled: Boolean
        val isDownloadOptionEnabled: Boolean
        val isOpenInFolderOptionEnabled: Boolean
        val isSelectAllOptionEnabled: Boolean
        val isAllinOne: Boolean
        val isSharingEnabled: Boolean
    }
}
