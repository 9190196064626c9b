/*
 * Connects an explorer view model to a resource list and a toolbar. The view model's live data
 * drive the title, the loading view, the folder content and the launching of other screens; the
 * fragment sends clicks, menu choices and dialog results back to it. A selection tracker reads the
 * adapter's current list, and an action mode built on the first selecting click runs file
 * operations on the selected set. pendingResources holds the resources of the last click, download
 * or confirmation until a permission result or a confirmation event uses them. Rename, folder
 * creation and deletion run as coroutines in the view's lifecycle scope and report service errors
 * as toasts.
 */
package com.meltarix.portal.android.onlinestorage.fragment

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity
import com.meltarix.portal.android.onlinestorage.adapter.AbstractResourceViewHolder
import com.meltarix.portal.android.onlinestorage.adapter.ResourceListAdapter
import com.meltarix.portal.android.onlinestorage.adapter.selection.ResourceSelectionTracker
import com.meltarix.portal.android.onlinestorage.explorer.ExplorerViewModel
import com.meltarix.portal.android.onlinestorage.explorer.FolderContentState
import com.meltarix.portal.android.onlinestorage.explorer.navigation.NavigationManagerFactory
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment.ConfirmationDialogEvent
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.FilesActionMode
import com.meltarix.portal.android.onlinestorage.fragment.sortorder.SortOrderDialog
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.file.FileSizeFormatter
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.NameDialogFragment
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.NameDialogCallback
import com.meltarix.portal.android.onlinestorage.shares.detail.ShareDetailActivity
import com.meltarix.portal.android.onlinestorage.shares.list.SharesActivity
import com.meltarix.portal.android.onlinestorage.shares.picker.SharingPickerActivity
import com.meltarix.portal.android.onlinestorage.preferences.general.GeneralPreferenceActivity
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineFragment
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineType
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList

/**
 * The cloud tab: the explorer of the selected account's storage. It shows the cached content of a
 * folder first and then the service's, opens sub folders, and goes back up with the back key. A long
 * click selects items for the action mode's file operations.
 */
open class SmartDriveFragment : Fragment(), AbstractResourceViewHolder.OnItemClickListener, NameDialogCallback,
    FilesActionMode.Callback, SortOrderDialog.SortOrderChangedListener {

    /**
     * Created in onCreate through ViewModelProvider, so it outlives configuration changes. Other
     * classes can read it, but only this fragment sets it.
     */
    lateinit var viewModel: ExplorerViewModel
        private set
    /**
     * Set in onViewCreated; the selection tracker's lambda reads it, so the tracker cannot be
     * asked about shown items before the view exists.
     */
    private lateinit var adapter: ResourceListAdapter
    private val component = ComponentProvider.getApplicationComponent()
    private val selectionTracker = ResourceSelectionTracker { adapter.resources }
    /**
     * Null until the first selecting click; it is replaced only when the previous mode is no
     * longer in action mode.
     */
    private var filesActionMode: FilesActionMode<Resource>? = null
    /**
     * Shared by the click, download, trash and delete paths. Each path sets it before the later
     * callback reads it, so the latest setter decides which resources a confirmation or permission
     * grant acts on.
     */
    private var pendingResources: Set<Resource> = emptySet()
    /**
     * Event-bus subscriptions of the current view, disposed in onDestroyView so that a recreated
     * view does not also keep the old ones.
     */
    private val disposables = CompositeDisposable()
    /**
     * Exists only after onViewCreated; onItemClicked shows it for exactly one selected file.
     */
    private lateinit var sendToApp: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, component.explorerViewModelProvider).get(ExplorerViewModel::class.java)
        // Saved state wins over the arguments, so a recreated fragment continues its own
        // navigation, while a new trash instance starts from the segment in its arguments.
        viewModel.initialize(savedInstanceState ?: arguments)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While the view model handles the back press, the fragment stays. Once it returns
                // false, this callback turns itself off and dispatches again, so the next handler
                // or the activity's default runs; it stays off afterwards.
                if (!viewModel.backPressed()) {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(viewModel.mainViewResourceId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The non-null assertions make a layout that lacks any of these four views fail at once.
        val toolbar = view.findViewById<Toolbar>(R.id.cloud_toolbar)!!
        val list = view.findViewById<RecyclerView>(R.id.resource_list)!!
        val loading = view.findViewById<View>(R.id.loading)!!
        val emptyState = view.findViewById<TextView>(R.id.empty_state_text)!!
        val accountManager = component.onlineStorageAccountManager
        // The lambda reads the token from the account selected at the time it is called, and
        // yields null when no account is selected.
        adapter = ResourceListAdapter(ListGlideRequestBuilderProvider(Glide.with(this)) {
            accountManager.selectedAccount?.restFsClient?.accessToken
        }, this)
        list.adapter = adapter
        // Applied before the menu exists, so the list starts in the mode stored in the view model.
        showViewMode(list)
        toolbar.menu.add(R.string.cloud_view_mode).setOnMenuItemClickListener {
            // The mode is kept in the view model, which outlives the view, and the layout manager
            // is rebuilt at once.
            viewModel.isFileViewModeList = !viewModel.isFileViewModeList
            showViewMode(list)
            true
        }
        toolbar.menu.add(R.string.cloud_new_folder).setOnMenuItemClickListener {
            NameDialogFragment.newCreateFolderInstance(requireContext(), viewModel.currentResourceId)
                .show(childFragmentManager, NameDialogFragment.TAG)
            true
        }
        toolbar.menu.add(R.string.cloud_my_shares).setOnMenuItemClickListener {
            startActivity(Intent(requireContext(), SharesActivity::class.java))
            true
        }
        toolbar.menu.add(R.string.cloud_sort).setOnMenuItemClickListener {
            // The dialog reports back through onSortOrderChanged, which reloads the folder.
            SortOrderDialog.dbBackedSortOrderDialog(viewModel.currentResourceId, this)
                .show(parentFragmentManager, SortOrderDialog::class.java.name)
            true
        }
        toolbar.menu.add(R.string.cloud_shared_with_me).setOnMenuItemClickListener {
            SharesActivity.startExternal(requireContext())
            true
        }
        toolbar.menu.add(R.string.cloud_settings).setOnMenuItemClickListener {
            startActivity(Intent(requireContext(), GeneralPreferenceActivity::class.java))
            true
        }
        toolbar.menu.add(R.string.cloud_drawer_menu_photos).setOnMenuItemClickListener {
            // Replaces the content of this fragment's own container and adds the change to the
            // back stack, so pressing back returns to the explorer.
            parentFragmentManager.beginTransaction().replace(id, TimelineFragment.newInstance(TimelineType.TIMELINE_REGULAR))
                .addToBackStack(null).commit()
            true
        }
        sendToApp = toolbar.menu.add(R.string.cloud_menu_send_to_app).setOnMenuItemClickListener {
            // The item is visible only while exactly one file is selected, so the set has a first
            // element when it is clicked.
            viewModel.startShareDialog(selectionTracker.selectedResources.first())
            true
        }
        sendToApp.isVisible = false
        toolbar.menu.add(R.string.cloud_trash).setOnMenuItemClickListener {
            parentFragmentManager.beginTransaction().replace(id, trashInstance(getString(R.string.cloud_trash)))
                .addToBackStack(null).commit()
            true
        }
        // A click on the toolbar itself, not on a menu item, goes back to the root folder.
        toolbar.setOnClickListener { viewModel.goBackToRoot() }

        viewModel.titleLiveData.observe(viewLifecycleOwner) { toolbar.title = it }
        viewModel.showLoadingLiveData.observe(viewLifecycleOwner) { loading.visibility = if (it) View.VISIBLE else View.GONE }
        // The error value is not read; every error shows the same loading message.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { showMessage(R.string.cloud_error_loading) }
        viewModel.startShareDetailsActivityLiveData.observe(viewLifecycleOwner) {
            ShareDetailActivity.startShareDetailActivityForResult(this, it, REQUEST_SHARE_DETAIL)
        }
        viewModel.startShareDialogLiveData.observe(viewLifecycleOwner) {
            SharingPickerActivity.start(this, it, REQUEST_SHARE_DIALOG)
        }
        viewModel.requestWritePermissionLiveData.observe(viewLifecycleOwner) {
            requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE), REQUEST_WRITE_PERMISSION)
        }
        // Any state other than DONE empties the list. For LOADING_FOLDER_1ST_TIME the empty text
        // stays hidden; for FAILURE the list empties and the error text appears instead of the
        // empty-folder text.
        viewModel.folderContentLiveData.observe(viewLifecycleOwner) { state ->
            adapter.resources = (state as? FolderContentState.DONE)?.resources ?: emptyList()
            // Runs after the adapter holds the new list, because the tracker reads
            // adapter.resources to drop selections that are no longer shown.
            selectionTracker.retainShown()
            emptyState.visibility = if (adapter.resources.isEmpty() && state != FolderContentState.LOADING_FOLDER_1ST_TIME) View.VISIBLE else View.GONE
            emptyState.setText(if (state == FolderContentState.FAILURE) R.string.cloud_error_loading else R.string.cloud_empty_folder)
        }
        disposables.add(component.confirmationDialogEventBus.getEvents(TAG_TRASH).subscribe {
            // Only CONFIRMED acts, on the resources that confirm stored before it showed the
            // dialog.
            if (it == ConfirmationDialogEvent.CONFIRMED) viewModel.onActionMoveToTrash(pendingResources)
        })
        disposables.add(component.confirmationDialogEventBus.getEvents(TAG_DELETE).subscribe {
            if (it == ConfirmationDialogEvent.CONFIRMED) deleteFromTrash(pendingResources)
        })
        // With saved state the content is not requested again; the live data gives the new
        // observer its latest value.
        if (savedInstanceState == null) {
            viewModel.requestFolderContent()
        }
        showUsedSpace(toolbar)
    }

    /**
     * The account's used space of its quota, under the folder's name.
     */
    private fun showUsedSpace(toolbar: Toolbar) {
        // Without a selected account no subtitle is set.
        val accountId = component.onlineStorageAccountManager.selectedAccountId ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Nothing is shown if the user info, its quotas or the content-size quota is missing;
            // a missing current or maximum counts as zero bytes.
            component.userInfoRepository.getUserInfo(accountId)?.quotas?.get(Contract.QUOTA_TYPES.CONTENT_SIZE)?.let {
                toolbar.subtitle = getString(R.string.cloud_used_space, FileSizeFormatter.formatSize(it.current ?: 0L),
                    FileSizeFormatter.formatSize(it.max ?: 0L))
            }
        }
    }

    override fun onDestroyView() {
        // Disposes of the subscriptions before the view goes, so later confirmation events no
        // longer reach this view's callbacks.
        disposables.clear()
        super.onDestroyView()
    }

    private fun showViewMode(list: RecyclerView) {
        adapter.isListMode = viewModel.isFileViewModeList
        list.layoutManager = if (viewModel.isFileViewModeList) LinearLayoutManager(requireContext())
            else GridLayoutManager(requireContext(), GRID_COLUMNS)
    }

    override open fun onItemClicked(position: Int, resource: Resource, isSelectable: Boolean) {
        // A click selects when the view holder marks it selectable or a selection already exists;
        // otherwise it opens the resource.
        if (isSelectable || selectionTracker.hasSelection()) {
            // A new action mode is built only when none is active, so clicks during an active mode
            // keep using the same one.
            if (filesActionMode?.isInActionMode != true) {
                filesActionMode = FilesActionMode(activity, selectionTracker, component.tracker,
                    viewModel.currentResourceId, this, ACTIONS)
            }
            selectionTracker.toggleSelection(resource)
            adapter.selectedResources = selectionTracker.selectedResources
            filesActionMode!!.updateActionMode()
            // Exactly one non-folder shows the item. Two selected items give null and one folder
            // gives true, and both hide it.
            sendToApp.isVisible = selectionTracker.selectedResources.singleOrNull()?.isContainer == false
        } else {
            // Stored before the view model handles the click, so if it then asks for the write
            // permission, the grant downloads this resource.
            pendingResources = setOf(resource)
            viewModel.clickOnResource(resource)
        }
    }

    /**
     * A download asked for the write permission first: once granted, it runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked, since one permission is requested; a denial, or an
        // empty result from a cancelled request, does nothing.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            viewModel.onActionDownload(pendingResources)
        }
    }

    override fun onStartActionMode() {
    }

    override fun onFinishActionMode(isActionModeStarted: Boolean) {
        adapter.selectedResources = emptySet()
        sendToApp.isVisible = false
    }

    override fun onSelectionChanged() {
        adapter.selectedResources = selectionTracker.selectedResources
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val selected = selectionTracker.selectedResources
        when (menuItem.itemId) {
            R.id.action_select_all -> {
                // The action mode, which holds the tracker, selects every shown item;
                // updateActionMode then refreshes it for the new count.
                filesActionMode!!.selectAllItems()
                filesActionMode!!.updateActionMode()
                return false
            }
            R.id.action_download -> {
                // Stored so that a download waiting for the write permission can resume with the
                // same set in onRequestPermissionsResult.
                pendingResources = selected
                viewModel.onActionDownload(selected)
            }
            // Creating and editing a share both act on the first selected resource only.
            R.id.action_create_share, R.id.action_edit_share -> viewModel.openShareDetails(selected.first())
            R.id.action_copy -> TargetOperationActivity.startActivityForCopy(this, selected, viewModel.currentResourceId, false)
            R.id.action_move -> TargetOperationActivity.startActivityForMove(this, selected, viewModel.currentResourceId)
            // Renames the first selected resource; the result comes back through onRename or one
            // of the name error callbacks.
            R.id.action_rename -> selected.first().let {
                NameDialogFragment.newRenameInstance(requireContext(), it.name, it.resourceId, it.parentResourceId,
                    it.isContainer).show(childFragmentManager, NameDialogFragment.TAG)
            }
            R.id.action_move_to_trash -> confirm(selected, R.string.cloud_confirm_trash_title,
                R.string.cloud_confirm_trash_message, TAG_TRASH)
            R.id.action_delete -> confirm(selected, R.string.cloud_confirm_delete_title,
                R.string.cloud_confirm_delete_message, TAG_DELETE)
            else -> return false
        }
        return true
    }

    private fun confirm(resources: Set<Resource>, title: Int, message: Int, tag: String) {
        // Stored before the dialog opens; the subscription for the tag reads it when CONFIRMED
        // arrives.
        pendingResources = resources
        ConfirmationDialogFragment.newInstance(getString(title), getString(message), getString(R.string.cloud_ok),
            getString(R.string.cloud_alert_abort), tag).show(childFragmentManager)
    }

    private fun deleteFromTrash(resources: Set<Resource>) = runOperation {
        // Resources are handled one at a time; the first SmartDriveException stops the loop and
        // shows one message, and the rest are left untouched.
        resources.forEach { component.resourceRepository.moveToTrashOrDelete(it) }
    }

    override fun onCreateFolder(name: String, parentId: String?): Boolean {
        runOperation {
            withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher, and parentId is asserted non-null. With no selected
                // account nothing is created and no message is shown.
                component.onlineStorageAccountManager.selectedAccount?.restFsClient?.performCreateFolder(parentId!!, name)
            }
        }
        // Returns true at once, before the request finishes; a failure arrives later as a toast.
        return true
    }

    override fun onRename(resourceId: String, newName: String) {
        // The resource is looked up by id among the shown items; if it is no longer shown, the
        // rename is dropped.
        val resource = adapter.resources.firstOrNull { it.resourceId == resourceId } ?: return
        runOperation { withContext(Dispatchers.IO) { component.resourceRepository.rename(resource, newName) } }
    }

    override fun onNameNotValid() = showMessage(R.string.cloud_name_not_valid)

    override fun onNameTooLong() = showMessage(R.string.cloud_name_too_long)

    override fun onNameIsNull() = showMessage(R.string.cloud_error_empty_name_not_allowed)

    private fun runOperation(operation: suspend () -> Unit) {
        // Launched in the view's lifecycle scope, so destroying the view cancels a running
        // operation.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                operation()
            } catch (exception: SmartDriveException) {
                showMessage(when (exception.type) {
                    // Name conflicts and duplicate folders show the conflict message; every other
                    // SmartDriveException shows the loading error. Other exceptions are not caught
                    // here.
                    ErrorType.GENERAL_FILE_NAME_CONFLICT, ErrorType.GENERAL_DUPLICATE_FOLDER -> R.string.cloud_name_conflict
                    else -> R.string.cloud_error_loading
                })
            }
        }
    }

    private fun showMessage(message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onSortOrderChanged(sortOrder: SortOrder) {
        // The order passed in is not read; the current folder is simply requested again.
        viewModel.requestFolderContent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored after the superclass, in the bundle that onCreate hands back to
        // viewModel.initialize on recreation.
        viewModel.storeNavigation(outState)
    }

    private companion object {
        const val GRID_COLUMNS = 3
        const val REQUEST_SHARE_DETAIL = 1
        const val REQUEST_SHARE_DIALOG = 2
        /**
         * The only request code this fragment checks on its own, in onRequestPermissionsResult.
         */
        const val REQUEST_WRITE_PERMISSION = 3
        /**
         * Separate tags keep trash and delete confirmations on different event streams, so each
         * subscription sees only its own dialog.
         */
        const val TAG_TRASH = "explorer_move_to_trash"
        const val TAG_DELETE = "explorer_delete"

        /**
         * An explorer rooted at the trash, where items are deleted for good.
         */
        fun trashInstance(name: String) = SmartDriveFragment().apply {
            // A one-segment navigation, with the trash alias and the given title, stored in the
            // arguments that onCreate hands to the view model when there is no saved state.
            arguments = Bundle().also {
                NavigationManagerFactory.storeNavigationSegments(it, LinkedList(listOf(
                    NavigationManagerFactory.createSegment(SmartDriveCommunicator.getAliases().trash, name))))
            }
        }

        /**
         * Every option is on except opening in folder and the all-in-one flag.
         */
        val ACTIONS = object : FilesActionMode.Action {
            override val isCopyAndMoveEnabled = true
            override val isRenameAndDeleteEnabled = true
            override val isDownloadOptionEnabled = true
            override val isOpenInFolderOptionEnabled = false
            override val isSelectAllOptionEnabled = true
            override val isAllinOne = false
            override val isSharingEnabled = true
        }
    }
}
