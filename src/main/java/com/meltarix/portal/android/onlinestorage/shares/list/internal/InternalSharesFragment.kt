/*
 * Lists the shares the selected account has made, split into sections, and lets selected shares be
 * stopped after confirmation. The list is filled only by loadFromDb, which runs on each emission
 * of the repository's database updates. The sync started in onViewCreated, and the sync after
 * stopping shares, write to that database rather than to the list. Selection is kept by resource
 * id in keyTracker behind InternalShareListSelectionTracker, and it controls the stop menu item.
 * Subscriptions are tied to the view and cleared in onDestroyView.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.internal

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
import com.bumptech.glide.Glide
import com.meltarix.portal.android.onlinestorage.adapter.AbstractResourceViewHolder
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter.InternalShareListAdapter
import com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter.InternalShareListViewHolder
import com.meltarix.portal.android.onlinestorage.shares.list.internal.selection.InternalShareListSelectionTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * My shares: the account's shared resources, active ones and expired ones under their sections, read
 * from the service; a long click selects shares, which the menu stops after confirmation.
 */
class InternalSharesFragment : Fragment(), AbstractResourceViewHolder.OnItemClickListener {

    private val component = ComponentProvider.getApplicationComponent()
    /**
     * The selection keys are resource ids. The adapter's "is selected" lambda reads this tracker
     * directly.
     */
    private val keyTracker = KeySelectionTracker("internal_shares")
    private lateinit var adapter: InternalShareListAdapter
    lateinit var selectionTracker: InternalShareListSelectionTracker
        private set
    private lateinit var stopSharing: MenuItem
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cloud_fragment_resource_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.cloud_toolbar)!!
        val list = view.findViewById<RecyclerView>(R.id.resource_list)!!
        toolbar.setTitle(R.string.cloud_my_shares)
        val accountManager = component.onlineStorageAccountManager
        // The token lambda is evaluated on each image request, so it uses the account selected at
        // that moment. It gives null when no account is selected.
        adapter = InternalShareListAdapter(ListGlideRequestBuilderProvider(Glide.with(this)) {
            accountManager.selectedAccount?.restFsClient?.accessToken
        }, { parent, glide -> InternalShareListViewHolder.create(parent, glide, this) }, { item ->
            item is InternalShareListItem.Resource && keyTracker.isSelected(item.resource.resourceId)
        })
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        selectionTracker = InternalShareListSelectionTracker(keyTracker, adapter)
        // This only asks for confirmation. Stopping happens when the TAG_STOP dialog posts
        // CONFIRMED on the event bus.
        stopSharing = toolbar.menu.add(R.string.cloud_share_stop).setOnMenuItemClickListener {
            ConfirmationDialogFragment.newInstance(getString(R.string.cloud_share_stop),
                getString(R.string.cloud_share_stop_message), getString(R.string.cloud_ok),
                getString(R.string.cloud_alert_abort), TAG_STOP).show(childFragmentManager)
            true
        }
        stopSharing.isVisible = false
        selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<String>() {
            override fun onSelectionChanged() {
                stopSharing.isVisible = selectionTracker.hasSelection()
                // Every row is rebound, because each row's selected look comes from keyTracker
                // through the adapter's lambda.
                adapter.notifyDataSetChanged()
            }
        })
        disposables.add(component.confirmationDialogEventBus.getEvents(TAG_STOP).subscribe {
            if (it == ConfirmationDialogFragment.ConfirmationDialogEvent.CONFIRMED) stopSelectedShares()
        })
        // Each database change reloads the whole list from the database on the main thread.
        disposables.add(component.sharesRepository.observeDatabaseUpdates()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { loadFromDb() })
        // blockingGet runs the sync to completion on the IO dispatcher. Any error it rethrows ends
        // in runOnIo's toast.
        runOnIo { component.sharesRepository.performSyncShares().blockingGet() }
    }

    private fun loadFromDb() {
        // Loading runs on the view lifecycle scope, so it is cancelled if the view goes away
        // before the database read returns.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.setList(withContext(Dispatchers.IO) { component.sharesRepository.getSharesWithSectionFromDb() })
        }
    }

    private fun stopSelectedShares() {
        // The ids are taken before the selection is cleared.
        val resourceIds = selectionTracker.selectedResources.map { it.resourceId }
        selectionTracker.clearSelection()
        runOnIo {
            // The deletion request is made first, and then a sync is run. The list changes through
            // the database-update subscription, not here.
            component.sharesRepository.requestDeleteShares(resourceIds)
            component.sharesRepository.performSyncShares().blockingGet()
        }
    }

    /**
     * Unlike the external list, the work here is not suspending and is run blocking on the IO
     * dispatcher. Either a RuntimeException or a SmartDriveException leads to the same error
     * toast.
     */
    private fun runOnIo(work: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { work() }
            } catch (exception: RuntimeException) {
                Toast.makeText(requireContext(), R.string.cloud_error_loading, Toast.LENGTH_SHORT).show()
            } catch (exception: SmartDriveException) {
                Toast.makeText(requireContext(), R.string.cloud_error_loading, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onItemClicked(position: Int, resource: Resource, isSelectable: Boolean) {
        // There is no else branch: a plain tap with nothing selected does nothing on this screen.
        if (isSelectable || selectionTracker.hasSelection()) {
            selectionTracker.toggleSelection(resource)
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private companion object {
        const val TAG_STOP = "internal_shares_stop"
    }
}
