/*
 * Lists the shares of others that are connected to the selected account, split into an active
 * section and a section for shares that no longer exist or have expired. load() reads the shares
 * from the repository on the IO dispatcher, builds the section and row items, and hands them to
 * the adapter on the main thread. Taps go through the view holder to onItemClicked, and selection
 * lives in keyTracker behind ExternalShareListSelectionTracker. The selection drives the remove
 * menu item, and a confirmed remove deletes the selected shares and reloads. Subscriptions made in
 * onViewCreated are cleared in onDestroyView, because every callback touches the view or
 * viewLifecycleOwner.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.external

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.KeySelectionTracker
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareActivity
import com.meltarix.portal.android.onlinestorage.shares.list.SharesType
import com.meltarix.portal.android.onlinestorage.shares.list.external.adapter.ExternalShareListAdapter
import com.meltarix.portal.android.onlinestorage.shares.list.external.adapter.ExternalShareListViewHolder
import com.meltarix.portal.android.onlinestorage.shares.list.external.selection.ExternalShareListSelectionTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared with me: the shares of others connected to the selected account, active ones and gone or
 * expired ones under their sections; a tap opens one, a tap on its icon selects it, and the menu
 * removes the selected ones from the list after confirmation.
 */
class ExternalSharesFragment : Fragment(), ExternalShareListViewHolder.OnItemClickListener {

    private val component = ComponentProvider.getApplicationComponent()
    /**
     * The selection keys are share hashes. The adapter reads this tracker directly to decide
     * whether a row is drawn as selected.
     */
    private val keyTracker = KeySelectionTracker("external_shares")
    private val shareExpirityDecider = ShareExpirityDecider()
    private lateinit var adapter: ExternalShareListAdapter
    lateinit var selectionTracker: ExternalShareListSelectionTracker
        private set
    private lateinit var remove: MenuItem
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cloud_fragment_resource_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.cloud_toolbar)!!
        val list = view.findViewById<RecyclerView>(R.id.resource_list)!!
        toolbar.setTitle(R.string.cloud_shared_with_me)
        // The adapter's second lambda is its "is selected" check. Sections are never selected, and
        // a resource is selected when its shareHash is in keyTracker.
        adapter = ExternalShareListAdapter({ ExternalShareListViewHolder.create(it, this) }, { item ->
            item is ExternalShareListItem.Resource && keyTracker.isSelected(item.resource.shareHash)
        })
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        selectionTracker = ExternalShareListSelectionTracker(keyTracker, adapter)
        // Tapping the item only opens the dialog. The deletion runs when the dialog's CONFIRMED
        // event for TAG_REMOVE arrives through the event bus below.
        remove = toolbar.menu.add(R.string.cloud_remove).setOnMenuItemClickListener {
            ConfirmationDialogFragment.newInstance(getString(R.string.cloud_remove),
                getString(R.string.cloud_external_share_remove_message), getString(R.string.cloud_ok),
                getString(R.string.cloud_alert_abort), TAG_REMOVE).show(childFragmentManager)
            true
        }
        remove.isVisible = false
        selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<String>() {
            override fun onSelectionChanged() {
                remove.isVisible = selectionTracker.hasSelection()
                // The whole list is redrawn, since the selected look of any row comes from the
                // adapter's lambda reading keyTracker.
                adapter.notifyDataSetChanged()
            }
        })
        disposables.add(component.confirmationDialogEventBus.getEvents(TAG_REMOVE).subscribe {
            if (it == ConfirmationDialogFragment.ConfirmationDialogEvent.CONFIRMED) removeSelectedShares()
        })
        // Other screens can post on this bus, for example after an upload into a shared folder.
        // Each event reloads the whole list on the main thread.
        disposables.add(component.externalShareAlteredEventBus.events.observeOn(AndroidSchedulers.mainThread())
            .subscribe { load() })
        load()
    }

    /**
     * With no selected account, nothing is loaded and the list keeps its current items.
     */
    private fun load() = runOnIo {
        val accountId = component.onlineStorageAccountManager.selectedAccountId ?: return@runOnIo
        // The key true means the share still exists (doesNotExistAnymore is 0) and has not
        // expired. Every other share is keyed false and goes under EXPIRED.
        val shares = component.connectedSharesRepository.getConnectedShares(accountId)
            .groupBy { it.doesNotExistAnymore == 0L && !shareExpirityDecider.isExpired(it.shareExpirationMillis) }
        // A section header is added only when its group has shares. For example, 2 active shares
        // and no others give [Section(ACTIVE), Resource, Resource] with no EXPIRED header, and no
        // shares at all give an empty list.
        val items = listOf(true to SharesType.ACTIVE, false to SharesType.EXPIRED).flatMap { (active, type) ->
            shares[active]?.let { listOf(ExternalShareListItem.Section(type)) + it.map { share -> ExternalShareListItem.Resource(share) } }
                .orEmpty()
        }
        withContext(Dispatchers.Main) { adapter.setList(items) }
    }

    private fun removeSelectedShares() {
        // The hashes are read before clearSelection, so the deletion does not depend on the
        // selection after it is cleared.
        val hashes = selectionTracker.selectedResources.map { it.resource.shareHash }
        selectionTracker.clearSelection()
        runOnIo {
            hashes.forEach { component.connectedSharesRepository.deleteShare(it) }
            load()
        }
    }

    /**
     * Work runs on the view's lifecycle scope, so it is cancelled with the view. A
     * SmartDriveException shows a short error toast instead of the list changing.
     */
    private fun runOnIo(work: suspend () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { work() }
            } catch (exception: SmartDriveException) {
                Toast.makeText(requireContext(), R.string.cloud_error_loading, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onItemClicked(position: Int, resource: ExternalShareListItem.Resource, isSelectable: Boolean) {
        // Once anything is selected, every tap toggles selection. A tap with isSelectable set also
        // selects even when nothing else is selected.
        if (isSelectable || selectionTracker.hasSelection()) {
            selectionTracker.toggleSelection(resource)
        } else {
            ExternalShareActivity.start(requireContext(), resource.resource.ownerId, resource.resource.shareHash)
        }
    }

    override fun onDestroyView() {
        // clear() rather than dispose() leaves the CompositeDisposable usable, so a recreated view
        // can add its subscriptions again.
        disposables.clear()
        super.onDestroyView()
    }

    private companion object {
        const val TAG_REMOVE = "external_shares_remove"
    }
}
