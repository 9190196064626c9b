/*
 * Shows a share of another owner, opened from a link with one of the user's accounts, and draws
 * everything from ExternalShareViewModel's live data. onCreate reads the owner and hash from the
 * data Uri and hands them to the view model. After that the fragment only renders what the view
 * model posts: the share content state sets the list, the loading indicator, the empty or error
 * text, and whether the PIN dialog is shown, updated or dismissed. Folder opening, downloads,
 * uploads, sort changes and PIN entry go back to the view model, while names from the name dialog
 * are posted on the resource name event bus. Selection lives in a selection tracker that feeds
 * both the adapter and the files action mode.
 */
package com.meltarix.portal.android.onlinestorage.shares.link

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meltarix.portal.android.onlinestorage.adapter.AbstractResourceViewHolder
import com.meltarix.portal.android.onlinestorage.adapter.ResourceListAdapter
import com.meltarix.portal.android.onlinestorage.adapter.selection.ResourceSelectionTracker
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogEventBus
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogResult
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameError
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.FilesActionMode
import com.meltarix.portal.android.onlinestorage.fragment.sortorder.SortOrderDialog
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.NameDialogFragment
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.ScrollPosition
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.NameDialogCallback
import com.meltarix.portal.android.onlinestorage.shares.ShareLabelsProvider
import com.meltarix.portal.android.onlinestorage.shares.list.SharesActivity

/**
 * A share of another owner, opened with one of the user's accounts: its folders and files, browsed as
 * in the explorer, the PIN prompt where the share asks for one, and the share's state where it cannot
 * be shown. A writable share takes new folders, uploads, new names and trashing.
 */
class ExternalShareFragment : Fragment(), SharePinDialogFragment.Callback, NameDialogCallback, FilesActionMode.Callback,
    AbstractResourceViewHolder.OnItemClickListener, SortOrderDialog.SortOrderChangedListener {

    /**
     * Set by component.inject(this) in onCreate; the name dialog callbacks post to it, so it must
     * be injected before any dialog answers.
     */
    lateinit var resourceNameDialogEventBus: ResourceNameDialogEventBus
    lateinit var shareLabelsProvider: ShareLabelsProvider
    private val component = ComponentProvider.getApplicationComponent()
    internal lateinit var viewModel: ExternalShareViewModel
    private lateinit var adapter: ResourceListAdapter
    /**
     * The lambda reads adapter.resources each time it runs, so the tracker always sees the list
     * currently shown. It must not run before onViewCreated assigns adapter, or the lateinit
     * access throws.
     */
    private val selectionTracker = ResourceSelectionTracker { adapter.resources }
    private var filesActionMode: FilesActionMode<Resource>? = null
    /**
     * Holds the ids chosen for trashing while the confirmation dialog is open. It is saved in
     * onSaveInstanceState and restored in onCreate, so a confirmation that arrives after
     * recreation still trashes the same ids.
     */
    private var pendingTrash: List<String> = emptyList()
    /**
     * Mirrors the last value of the writable actions live data. actions() reads it when an action
     * mode is built, so rename and trash follow the access known at that moment.
     */
    private var writable = false
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // An absent saved state or key gives an empty list, so a later confirmation trashes
        // nothing.
        pendingTrash = savedInstanceState?.getStringArrayList(STATE_PENDING_TRASH) ?: emptyList()
        viewModel = ViewModelProvider(this, component.externalShareViewModelFactory).get(ExternalShareViewModel::class.java)
        // The owner and hash are the last two path segments. For a path ending in "/@abc/xyz",
        // segments[size - 2] is "@abc", which becomes ownerId "abc", and shareHash is "xyz".
        // removePrefix leaves a segment without "@" unchanged. Fewer than two segments makes the
        // index lookup throw.
        val segments = requireArguments().getParcelable<Uri>(ARG_DATA)!!.pathSegments
        viewModel.initialize(savedInstanceState, segments[segments.size - 2].removePrefix("@"), segments.last(),
            requireArguments().getParcelable(ARG_ACCOUNT_ID)!!, requireArguments().getBoolean(ARG_STARTED_FROM_OUTSIDE))
        // Back first goes to the view model, which can consume it, for example by stepping out of
        // a sub folder. When it returns false, the callback disables itself before re-dispatching
        // to the activity. Otherwise onBackPressed would reach this same callback again.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!viewModel.backPressed()) {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cloud_fragment_resource_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.cloud_toolbar)!!
        val list = view.findViewById<RecyclerView>(R.id.resource_list)!!
        val loading = view.findViewById<View>(R.id.loading)!!
        val stateText = view.findViewById<TextView>(R.id.empty_state_text)!!
        // The fragment itself is the item click listener, so taps arrive in onItemClicked.
        adapter = ResourceListAdapter(ListGlideRequestBuilderProvider(Glide.with(this)) { null }, this)
        adapter.isListMode = true
        layoutManager = LinearLayoutManager(requireContext())
        list.layoutManager = layoutManager
        list.adapter = adapter
        // The dialog starts from the view model's current order and reports the user's choice
        // through onSortOrderChanged.
        toolbar.menu.add(R.string.cloud_sort).setOnMenuItemClickListener {
            SortOrderDialog.valueBackedSortOrderDialog(viewModel.currentSortOrder, this)
                .show(parentFragmentManager, SortOrderDialog::class.java.name)
            true
        }
        // The new folder and upload items are kept in locals so the writable observer can show or
        // hide them later.
        val newFolder = toolbar.menu.add(R.string.cloud_new_folder).setOnMenuItemClickListener {
            NameDialogFragment.newCreateFolderInstance(requireContext(), null).show(childFragmentManager, NameDialogFragment.TAG)
            true
        }
        val upload = toolbar.menu.add(R.string.cloud_upload).setOnMenuItemClickListener {
            // Lets the user pick any openable content; the picked Uri returns in onActivityResult
            // under REQUEST_UPLOAD.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_UPLOAD)
            true
        }
        val allShares = toolbar.menu.add(R.string.cloud_shared_with_me).setOnMenuItemClickListener {
            SharesActivity.startExternal(requireContext())
            true
        }

        viewModel.getTitleLiveData().observe(viewLifecycleOwner) { toolbar.title = it }
        viewModel.getShareInfoLiveData().observe(viewLifecycleOwner) {
            toolbar.subtitle = if (it.isShareInfo) {
                // The subtitle shows only for real share info and is cleared for a sub folder's
                // placeholder. A negative expirationMillis, such as -1 for no expiry, is passed on
                // as null.
                shareLabelsProvider.getShareExpirationFullText(if (it.expirationMillis < 0) null else it.expirationMillis)
            } else null
        }
        viewModel.getWritableActionsVisibilityLiveData().observe(viewLifecycleOwner) {
            writable = it
            newFolder.isVisible = it
            upload.isVisible = it
        }
        viewModel.getGotoAllSharesVisibilityLiveData().observe(viewLifecycleOwner) { allShares.isVisible = it }
        // The posted value is ignored; every emission shows the same loading-error toast.
        viewModel.getErrorLiveData().observe(viewLifecycleOwner) { showMessage(R.string.cloud_error_loading) }
        viewModel.getConnectShareErrorLiveData().observe(viewLifecycleOwner) { showMessage(R.string.cloud_external_share_connect_error) }
        viewModel.getResourceNameErrorLiveData().observe(viewLifecycleOwner) {
            // NAME_NOT_VALID and any other error fall through to the generic invalid-name message.
            showMessage(when (it) {
                ResourceNameError.NAME_IS_EMPTY -> R.string.cloud_error_empty_name_not_allowed
                ResourceNameError.NAME_TOO_LONG -> R.string.cloud_name_too_long
                ResourceNameError.NAME_CONFLICT -> R.string.cloud_name_conflict
                else -> R.string.cloud_name_not_valid
            })
        }
        viewModel.getMoveToTrashConfirmationDialogLiveData().observe(viewLifecycleOwner) {
            // Trashing runs only on CONFIRMED, using the ids stored when the dialog was opened;
            // any other event leaves pendingTrash as it is.
            if (it == ConfirmationDialogFragment.ConfirmationDialogEvent.CONFIRMED) viewModel.moveResourcesToTrash(pendingTrash)
        }
        viewModel.getShareContentStateLiveData().observe(viewLifecycleOwner) { state ->
            loading.visibility = if (state is ShareContentState.LOADING) View.VISIBLE else View.GONE
            // A reload that is not the first load only shows the spinner. The list, the PIN dialog
            // and the state text keep their current content.
            if (state is ShareContentState.LOADING && !state.isFirstLoad) return@observe
            // Every state other than LOADED, including REQUIRE_PIN and every ERROR, empties the
            // list.
            adapter.resources = (state as? ShareContentState.LOADED)?.resources ?: emptyList()
            selectionTracker.retainShown()
            // The dialog is found by tag, so an already open dialog, including one restored after
            // recreation, is reused and not shown twice.
            val pinDialog = childFragmentManager.findFragmentByTag(SharePinDialogFragment.TAG) as SharePinDialogFragment?
            when {
                // REQUIRE_PIN opens the prompt only when none is open. WRONG_PIN switches an open
                // prompt into its wrong-PIN look, or otherwise opens a new prompt in WRONG_PIN
                // mode. LOADED or any ERROR dismisses an open prompt, allowing state loss so a
                // dismissal after the state was saved does not fail.
                state == ShareContentState.REQUIRE_PIN && pinDialog == null ->
                    SharePinDialogFragment.newInstance().show(childFragmentManager, SharePinDialogFragment.TAG)
                state == ShareContentState.WRONG_PIN && pinDialog != null -> pinDialog.setWrongPinUI()
                state == ShareContentState.WRONG_PIN ->
                    SharePinDialogFragment.newInstance(SharePinDialogFragment.Mode.WRONG_PIN.value)
                        .show(childFragmentManager, SharePinDialogFragment.TAG)
                state is ShareContentState.LOADED || state is ShareContentState.ERROR -> pinDialog?.dismissAllowingStateLoss()
            }
            // 0 means no text. LOADED with two resources gives 0 and hides the text, while LOADED
            // with none shows the empty-folder text. CONNECTION_PROBLEM and UNKNOWN fall to the
            // generic loading error.
            val text = when (state) {
                is ShareContentState.LOADED -> if (state.resources.isEmpty()) R.string.cloud_empty_folder else 0
                ShareContentState.ERROR.EXPIRED_SHARE -> R.string.cloud_external_share_expired
                ShareContentState.ERROR.NOT_FOUND, ShareContentState.ERROR.NOT_FOUND_CONNECTED -> R.string.cloud_external_share_not_found
                is ShareContentState.ERROR -> R.string.cloud_error_loading
                else -> 0
            }
            stateText.visibility = if (text == 0) View.GONE else View.VISIBLE
            if (text != 0) stateText.setText(text)
        }
    }

    override fun onItemClicked(position: Int, resource: Resource, isSelectable: Boolean) {
        // A selectable click, or any click while a selection exists, toggles selection. Other
        // clicks open a folder or download a file.
        if (isSelectable || selectionTracker.hasSelection()) {
            if (filesActionMode?.isInActionMode != true) {
                // A new action mode is built only when none is active, so actions() reads the
                // writable flag at that moment.
                filesActionMode = FilesActionMode(activity, selectionTracker, component.tracker, null, this, actions())
            }
            selectionTracker.toggleSelection(resource)
            adapter.selectedResources = selectionTracker.selectedResources
            filesActionMode!!.updateActionMode()
        } else if (resource.isContainer) {
            // The first visible position is passed along so the view model can restore the scroll
            // position later.
            viewModel.openFolder(resource, ScrollPosition(layoutManager.findFirstVisibleItemPosition(), 0))
        } else {
            viewModel.downloadResources(setOf(resource))
        }
    }

    /**
     * Only rename and trash depend on writable. Download and select-all are always offered; copy,
     * move, open-in-folder, all-in-one and sharing are always off.
     */
    private fun actions() = object : FilesActionMode.Action {
        override val isCopyAndMoveEnabled = false
        override val isRenameAndDeleteEnabled = writable
        override val isDownloadOptionEnabled = true
        override val isOpenInFolderOptionEnabled = false
        override val isSelectAllOptionEnabled = true
        override val isAllinOne = false
        override val isSharingEnabled = false
    }

    override fun onStartActionMode() {
    }

    override fun onFinishActionMode(isActionModeStarted: Boolean) {
        adapter.selectedResources = emptySet()
    }

    override fun onSelectionChanged() {
        adapter.selectedResources = selectionTracker.selectedResources
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val selected = selectionTracker.selectedResources
        // Select-all and unknown items return false; download, rename and trash return true.
        when (menuItem.itemId) {
            R.id.action_select_all -> {
                filesActionMode!!.selectAllItems()
                filesActionMode!!.updateActionMode()
                return false
            }
            R.id.action_download -> viewModel.downloadResources(selected)
            // Rename acts on the first resource in the selection.
            R.id.action_rename -> selected.first().let {
                NameDialogFragment.newRenameInstance(requireContext(), it.name, it.resourceId, it.parentResourceId,
                    it.isContainer).show(childFragmentManager, NameDialogFragment.TAG)
            }
            R.id.action_move_to_trash -> {
                // The ids are captured before the dialog opens; the trash observer in
                // onViewCreated acts on the answer.
                pendingTrash = selected.map { it.resourceId }
                ConfirmationDialogFragment.newInstance(getString(R.string.cloud_confirm_trash_title),
                    getString(R.string.cloud_confirm_trash_message), getString(R.string.cloud_ok),
                    getString(R.string.cloud_alert_abort), TAG_TRASH).show(childFragmentManager)
            }
            else -> return false
        }
        return true
    }

    override fun onCreateFolder(name: String, parentId: String?): Boolean {
        // No folder is created here: the name is posted on the event bus under TAG_CREATE_FOLDER,
        // and parentId is not used.
        resourceNameDialogEventBus.post(TAG_CREATE_FOLDER, ResourceNameDialogResult.SuccessCreating(name))
        return true
    }

    override fun onRename(resourceId: String, newName: String) {
        // Looks the id up among the shown resources; if the resource is no longer listed, nothing
        // is posted.
        val resource = adapter.resources.firstOrNull { it.resourceId == resourceId } ?: return
        resourceNameDialogEventBus.post(TAG_RENAME, ResourceNameDialogResult.SuccessRenaming(resource, newName))
    }

    override fun onNameNotValid() = nameError(ResourceNameError.NAME_NOT_VALID)

    override fun onNameTooLong() = nameError(ResourceNameError.NAME_TOO_LONG)

    override fun onNameIsNull() = nameError(ResourceNameError.NAME_IS_EMPTY)

    private fun nameError(error: ResourceNameError) {
        // Every name error is posted under the create-folder tag.
        resourceNameDialogEventBus.post(TAG_CREATE_FOLDER, ResourceNameDialogResult.Error(error))
    }

    override fun onPinEntered(pin: String) {
        // Reloads the share details with the PIN. The outcome comes back through the share content
        // state observer as LOADED, WRONG_PIN or an error.
        viewModel.getShareDetails(pin = pin)
    }

    override fun onCanceled() {
        // Cancelling the PIN prompt closes the whole activity, not just this screen.
        requireActivity().finish()
    }

    override fun onSortOrderChanged(sortOrder: SortOrder) {
        viewModel.changeSortOrder(sortOrder)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled picker, or a result without a Uri, uploads nothing.
        if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK && uri != null) {
            viewModel.uploadResources(listOf(uri))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model writes its own state into the same bundle, which initialize receives back
        // in onCreate.
        viewModel.onSaveInstanceState(outState)
        outState.putStringArrayList(STATE_PENDING_TRASH, ArrayList(pendingTrash))
    }

    private fun showMessage(message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val ARG_DATA = "data"
        private const val ARG_ACCOUNT_ID = "accountId"
        private const val ARG_STARTED_FROM_OUTSIDE = "startedFromOutside"
        private const val REQUEST_UPLOAD = 1
        private const val TAG_RENAME = "EXTERNAL_SHARE_RENAME_TAG"
        private const val TAG_CREATE_FOLDER = "EXTERNAL_SHARE_CREATE_FOLDER_TAG"
        private const val TAG_TRASH = "MOVE_TO_TRASH_CONFIRMATION_TAG"
        private const val STATE_PENDING_TRASH = "state_pending_trash"

        /**
         * data ends in "<owner>/<hash>": a share link, or the relative form the app starts the screen with.
         */
        fun newInstance(data: Uri, accountId: AccountId, startedFromOutside: Boolean) = ExternalShareFragment().apply {
            // onCreate reads these arguments back; the Uri and the account id are required there
            // through !!.
            arguments = Bundle().apply {
                putParcelable(ARG_DATA, data)
                putParcelable(ARG_ACCOUNT_ID, accountId)
                putBoolean(ARG_STARTED_FROM_OUTSIDE, startedFromOutside)
            }
        }
    }
}
