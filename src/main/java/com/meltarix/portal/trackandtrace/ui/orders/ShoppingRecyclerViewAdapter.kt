/*
 * Pages orders into a RecyclerView with two optional extra rows: a PCL message at position 0 while
 * `pclMessage` is set, and a network-state footer after the orders while the state is neither null
 * nor LOADED. The adapter routes `submitList`, `getItem` and `getCurrentList` through its own
 * differ, whose callbacks shift positions down by one when the PCL row exists. Item positions are
 * shifted back by subtracting that row before reading the differ. Orders are converted to
 * representations only at bind time.
 */
package com.meltarix.portal.trackandtrace.ui.orders

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.meltarix.android.pcl.model.PCLMessage
import com.meltarix.android.pcl.ui.PCLActionCallback
import com.meltarix.android.pcl.ui.PCLActionDelegate
import com.meltarix.portal.android.mail.trackandtrace.Order
import com.meltarix.portal.android.mail.trackandtrace.paging.NetworkState
import com.meltarix.portal.helper.contacts.ContactBadgeHelper
import com.meltarix.portal.trackandtrace.OrderConverter
import com.meltarix.portal.ui.maillist.view.adapter.MailPCLListItemViewHolder

import de.web.mobile.android.mail.R

import timber.log.Timber

internal class ShoppingRecyclerViewAdapter(
    private val pclActionDelegate: PCLActionDelegate,
    private val contactBadgeHelper: ContactBadgeHelper,
    private val shipmentViewEventHandler: ShoppingShipmentViewEventHandlerHandler,
    private val orderConverter: OrderConverter,
    private val parcelTrackingActive: Boolean,
    private val itemClickCallback: (List<String>) -> Unit,
    private val retryCallback: () -> Unit
) : PagedListAdapter<Order, RecyclerView.ViewHolder>(DIFF_CALLBACK), ItemUuidCallback {

    /**
     * A non-null value means row 0 is the PCL row.
     */
    private var pclMessage: PCLMessage? = null
    private var networkState: NetworkState? = null

    // The paged list's own differ, whose updates move one row down while the PCL row is above the orders.
    private val differ = AsyncPagedListDiffer(object : ListUpdateCallback {
        // For example, with the PCL row present, a differ insert at 0 of 5 orders becomes
        // `notifyItemRangeInserted(1, 5)`.
        private fun row(position: Int) = position + if (hasPclRow()) 1 else 0
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(row(position), count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(row(position), count)
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(row(fromPosition), row(toPosition))
        override fun onChanged(position: Int, count: Int, payload: Any?) =
            notifyItemRangeChanged(row(position), count, payload)
    }, AsyncDifferConfig.Builder(DIFF_CALLBACK).build())

    /**
     * All list reads and writes go to the shifted differ. The superclass's own differ is never
     * handed the list through these overrides.
     */
    override fun submitList(pagedList: PagedList<Order>?) = differ.submitList(pagedList)

    override fun submitList(pagedList: PagedList<Order>?, commitCallback: Runnable?) =
        differ.submitList(pagedList, commitCallback)

    override fun getItem(position: Int): Order? = differ.getItem(position)

    override fun getCurrentList(): PagedList<Order>? = differ.currentList

    /**
     * Unknown view types throw IllegalArgumentException.
     */
    override fun onCreateViewHolder(root: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(root.context)
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.shopping_item, root, false)
                ShoppingItemViewHolder(
                    view, contactBadgeHelper, parcelTrackingActive, shipmentViewEventHandler, itemClickCallback
                )
            }
            VIEW_TYPE_PCL -> {
                val view = inflater.inflate(R.layout.mail_pcl_list_item, root, false)
                MailPCLListItemViewHolder(
                    view,
                    pclActionDelegate,
                    object : PCLActionCallback {
                        override fun onPCLClosed() {
                            closePcl()
                        }
                    }
                )
            }
            VIEW_TYPE_NETWORK_STATE -> NetworkStateItemViewHolder.create(root, retryCallback)
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    /**
     * PCL is checked first. For example, with a PCL message, 4 orders and a LOADING state,
     * position 0 is PCL, 1 to 4 are orders and 5 is the network row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isPclItemAtPosition(position) -> VIEW_TYPE_PCL
            isNetworkStateItemAtPosition(position) -> VIEW_TYPE_NETWORK_STATE
            else -> VIEW_TYPE_ITEM
        }
    }

    private fun isPclItemAtPosition(position: Int): Boolean {
        return position == 0 && hasPclRow()
    }

    /**
     * The footer index is the order count, plus one when the PCL row is above.
     */
    private fun isNetworkStateItemAtPosition(position: Int): Boolean {
        return position == (if (hasPclRow()) differ.itemCount + 1 else differ.itemCount) &&
            hasNetworkStateRow()
    }

    override fun getItemUuid(position: Int): String? {
        Timber.v("getItemUuid %s", position)
        return when (getItemViewType(position)) {
            // Non-order rows and unloaded paged placeholders, where `getItem` returns null, both
            // yield an empty string, so this never returns null.
            VIEW_TYPE_ITEM -> getItem(getRealItemPosition(position))?.orderId ?: ""
            else -> ""
        }
    }

    private fun getRealItemPosition(position: Int): Int {
        return position - (if (hasPclRow()) 1 else 0)
    }

    /**
     * Orders plus up to two extra rows.
     */
    override fun getItemCount(): Int {
        val realItemCount = differ.itemCount
        var additionalCount = 0
        if (hasPclRow()) {
            additionalCount++
        }
        if (hasNetworkStateRow()) {
            additionalCount++
        }
        return realItemCount + additionalCount
    }

    private fun hasNetworkStateRow(): Boolean = networkState != null && networkState != NetworkState.LOADED

    private fun hasPclRow(): Boolean = pclMessage != null

    /**
     * Records the message, reports it as shown and refreshes the list, as row 0 may have come in.
     */
    fun setPclMessage(pclMessage: PCLMessage) {
        this.pclMessage = pclMessage
        pclActionDelegate.setShown(pclMessage)
        // Adding row 0 shifts every order row, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    /**
     * Also called when the PCL holder reports its message closed. The full refresh moves every
     * order up by one.
     */
    fun closePcl() {
        pclMessage = null
        notifyDataSetChanged()
    }

    /**
     * Compares whether a footer row existed before and after the change. It inserts or removes it
     * at the footer index, or just rebinds it when it stays but the state differs. For example,
     * with a PCL row and 10 orders, going from LOADED to LOADING inserts at 11.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = networkState

        val hadNetworkStateRow = hasNetworkStateRow()

        networkState = newNetworkState

        val hasNetworkStateRow = hasNetworkStateRow()

        if (hadNetworkStateRow != hasNetworkStateRow) {
            if (hadNetworkStateRow) {
                notifyItemRemoved(differ.itemCount + if (hasPclRow()) 1 else 0)
            } else {
                notifyItemInserted(differ.itemCount + if (hasPclRow()) 1 else 0)
            }
        } else if (hasNetworkStateRow && previousState != newNetworkState) {
            // The footer, when present, is always the last row.
            notifyItemChanged(itemCount - 1)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM -> {
                // Removes the PCL row offset before reading the differ.
                val position = if (hasPclRow()) position - 1 else position
                val item = getItem(position)
                // Unloaded placeholders are null, and such a holder is left with its previous
                // content.
                if (item is Order) {
                    (viewHolder as ShoppingItemViewHolder).bind(orderConverter.convertOrderToRepresentation(item))
                }
            }
            VIEW_TYPE_PCL -> {
                val pclMessage = this.pclMessage
                // The message may have been cleared before this bind, and then the row is hidden.
                if (pclMessage != null) {
                    (viewHolder as MailPCLListItemViewHolder).bindPclMessage(pclMessage)
                } else {
                    (viewHolder as MailPCLListItemViewHolder).hideView()
                }
            }
            VIEW_TYPE_NETWORK_STATE -> {
                (viewHolder as NetworkStateItemViewHolder).bindTo(networkState)
            }
        }
    }
}
