/*
 * Shows one account's orders in a RecyclerView fed by ShoppingListViewModel's paged items, network
 * state, refresh state and PCL message. Dependencies are injected in onAttach, and the view model
 * is built in onViewCreated after the factory gets the account id from the arguments. Swiping an
 * order row hides it locally and schedules the account's hide job, with an undo in a Snackbar;
 * tapping a carrier link tracks the click and opens the page.
 */
package com.meltarix.portal.trackandtrace.ui.orders

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.snackbar.Snackbar
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.LocalVisibility
import com.meltarix.portal.trackandtrace.command.job.HidePendingOrdersJob
import com.meltarix.portal.trackandtrace.command.job.UnhidePendingOrdersJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.meltarix.android.pcl.ui.PCLActionDelegate
import com.meltarix.portal.android.mail.trackandtrace.paging.NetworkState
import com.meltarix.portal.android.mail.tracking.MailModuleTracker
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.helper.contacts.ContactBadgeHelper
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.pcl.MailPclMessageProvider
import com.meltarix.portal.trackandtrace.OrderConverter
import com.meltarix.portal.trackandtrace.ui.orders.viewmodel.ShoppingListViewModel
import com.meltarix.portal.trackandtrace.ui.orders.viewmodel.ShoppingListViewModelFactory
import de.web.mobile.android.mail.R

/**
 * "My orders": the account's orders, paged from the store that the track-and-trace service fills,
 * with pull to refresh and the retry row of a failed page.
 */
class ShoppingListFragment : Fragment() {

    /**
     * These are set by the application component's inject call in onAttach; reading them earlier
     * throws.
     */
    lateinit var shoppingListViewModelFactory: ShoppingListViewModelFactory
    lateinit var mailModuleTracker: MailModuleTracker
    lateinit var contactBadgeHelper: ContactBadgeHelper
    lateinit var mailPclMessageProvider: MailPclMessageProvider
    lateinit var orderConverter: OrderConverter
    lateinit var featureManager: FeatureManager

    private lateinit var viewModel: ShoppingListViewModel

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the fields are already set for everything the
        // fragment does afterwards.
        ComponentProvider.getApplicationComponent().inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shopping_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id comes from the arguments that newInstance sets; a fragment made without them
        // throws here.
        val accountId = requireArguments().getLong(ACCOUNT_ID)
        // The factory must know the account before get, because it builds the model for that
        // account; an existing model for this fragment is returned as it is.
        shoppingListViewModelFactory.accountId = accountId
        viewModel = ViewModelProvider(this, shoppingListViewModelFactory).get(ShoppingListViewModel::class.java)
        // Read once per view; an unknown account counts as tracking off.
        val parcelTrackingActive = ComponentProvider.getApplicationComponent().getPreferences()
            .getAccount(accountId)?.isTrackAndTraceActive == true

        // Carrier clicks go to openCarrierPage, and the retry row calls viewModel.retry.
        val adapter = ShoppingRecyclerViewAdapter(
            PCLActionDelegate(),
            contactBadgeHelper,
            { carrierUrl, carrier, shopName -> openCarrierPage(carrierUrl, carrier, shopName) },
            orderConverter,
            parcelTrackingActive,
            { },
            { viewModel.retry() }
        )
        val recyclerView = view.findViewById<RecyclerView>(R.id.shopping_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(VisibleItemTracker(object : VisibleItemCallback {
            override fun trackItem(itemUuid: String) {
                // Empty ids are skipped, so they are never tracked.
                if (itemUuid.isNotEmpty()) {
                    viewModel.trackShipmentLogoShownForOrder(itemUuid)
                }
            }
        }))
        // No drag directions, only swipes to start or end.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START or ItemTouchHelper.END) {
            // Returning 0 makes rows that are not order rows, such as the network state row,
            // unswipeable.
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
                if (viewHolder is ShoppingItemViewHolder) super.getSwipeDirs(recyclerView, viewHolder) else 0

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // A position with a null or empty id ends hideOrder before anything happens.
                hideOrder(accountId, adapter.getItemUuid(viewHolder.bindingAdapterPosition))
            }
        }).attachToRecyclerView(recyclerView)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.shopping_swipe_refresh)
        swipeRefresh.setOnRefreshListener { viewModel.refreshShoppingItems() }

        // Each new paged list replaces the adapter's list; the network state drives the last row.
        viewModel.shoppingItems.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.networkState.observe(viewLifecycleOwner) { adapter.setNetworkState(it) }
        // The spinner turns on only for LOADING; any other refresh state turns it off.
        viewModel.refreshState.observe(viewLifecycleOwner) { swipeRefresh.isRefreshing = it == NetworkState.LOADING }
        viewModel.pclMessageLiveData.observe(viewLifecycleOwner) { adapter.setPclMessage(it) }
        viewModel.pclMessageCloseLiveData.observe(viewLifecycleOwner) {
            // The close event is consumed once, so a recreated view does not close the PCL again.
            if (it.getContentIfNotHandled() == true) {
                adapter.closePcl()
            }
        }
        viewModel.loadPcl()
    }

    /**
     * Hides the order here at once and archives it on the server a few seconds later, unless the
     * user takes it back; taking it back restores it. The account has one pending hide job, so it
     * is given all of the account's orders hidden here, and taking one back leaves it the rest.
     */
    private fun hideOrder(accountId: Long, orderId: String?) {
        if (orderId.isNullOrEmpty()) {
            return
        }
        val component = ComponentProvider.getApplicationComponent()
        val repo = component.getTrackAndTraceRepo()
        // Without a stored account nothing is hidden and no Snackbar is shown.
        val accountUid = component.getPreferences().getAccount(accountId)?.uuid ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            // The order is marked hidden before the ids are read, so the list given to the job
            // already includes it.
            repo.updateLocalVisibility(orderId, LocalVisibility.HIDDEN)
            // Example: orders a and b were hidden before, and c is swiped now; the job is given a,
            // b and c.
            HidePendingOrdersJob.schedule(accountId, repo.getLocalHiddenOrderIds(accountUid).toTypedArray())
        }
        // The Snackbar appears at once while the database work runs on the IO dispatcher.
        Snackbar.make(requireView(), R.string.order_hidden, Snackbar.LENGTH_LONG)
            .setAction(R.string.order_hidden_undo) {
                // Only this order is unhidden; the others stay in the hide job.
                UnhidePendingOrdersJob.schedule(accountId, arrayOf(orderId))
                lifecycleScope.launch(Dispatchers.IO) {
                    // The undone order is removed explicitly, because the repository may still
                    // list it as hidden. Example: hidden a, b and c, undo c, and the job is
                    // rescheduled with a and b; undo of a only hidden order leaves nothing and
                    // cancels it.
                    val rest = repo.getLocalHiddenOrderIds(accountUid) - orderId
                    // Scheduling replaces the pending job; with nothing left it is cancelled.
                    if (rest.isEmpty()) {
                        HidePendingOrdersJob.cancel(accountId)
                    } else {
                        HidePendingOrdersJob.schedule(accountId, rest.toTypedArray())
                    }
                }
            }
            .show()
    }

    /**
     * Without a URL nothing happens, not even the click tracking.
     */
    private fun openCarrierPage(carrierUrl: String?, carrier: String?, shopName: String?) {
        if (carrierUrl != null) {
            viewModel.trackCarrierLinkClick(carrier, shopName)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(carrierUrl)))
        }
    }

    companion object {
        private const val ACCOUNT_ID = "account-id"

        @JvmStatic
        fun newInstance(accountId: Long): ShoppingListFragment = ShoppingListFragment().apply {
            // The account id travels in the arguments, so it is still there when the system
            // recreates the fragment.
            arguments = Bundle().apply { putLong(ACCOUNT_ID, accountId) }
        }
    }
}
