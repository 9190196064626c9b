/*
 * Backs the orders list screen for one account. It exposes the repository's paged orders and their
 * network states, and forwards refresh and retry to that listing. It sends tracking events for
 * shipment logos and carrier link clicks. It loads a stored PCL message for the orders location,
 * which is posted either as a message or as a close signal.
 */
package com.meltarix.portal.trackandtrace.ui.orders.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.meltarix.android.pcl.model.PCLMessage
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.trackandtrace.Order
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo
import com.meltarix.portal.android.mail.trackandtrace.paging.Listing
import com.meltarix.portal.android.mail.trackandtrace.paging.NetworkState
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.pcl.MailPclMessageProvider
import com.meltarix.portal.pcl.PclLocation
import com.meltarix.portal.trackandtrace.OrderConverter
import com.meltarix.portal.trackandtrace.views.ShipmentVisibilityHelper
import com.meltarix.portal.tracking.MailTrackerSections
import com.meltarix.portal.util.URLUtilWrapper
import com.meltarix.portal.util.viewmodel.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class ShoppingListViewModel(
    trackAndTraceRepo: TrackAndTraceRepo,
    preferences: Preferences,
    private val tracker: Tracker,
    val accountId: Long,
    private val orderConverter: OrderConverter,
    private val mailPclMessageProvider: MailPclMessageProvider,
    private val backgroundDispatcher: CoroutineContext

) : ViewModel() {

    private val _pclMessageLiveData = MutableLiveData<PCLMessage>()
    val pclMessageLiveData: LiveData<PCLMessage> = _pclMessageLiveData

    /**
     * Receives Event(true) when no stored message exists for this account and location.
     */
    private val _pclMessageCloseLiveData = MutableLiveData<Event<Boolean>>()
    val pclMessageCloseLiveData: LiveData<Event<Boolean>> = _pclMessageCloseLiveData

    /**
     * The listing is built once at construction; an account id with no stored account makes the
     * constructor throw.
     */
    private val shoppingItemsListing: Listing<Order> = preferences.getAccount(accountId)?.let {
        trackAndTraceRepo.getShoppingItems(it.uuid)
    } ?: throw IllegalArgumentException("Invalid account uuid")

    val shoppingItems: LiveData<PagedList<Order>> = shoppingItemsListing.pagedList
    val refreshState: LiveData<NetworkState> = shoppingItemsListing.refreshState
    val networkState: LiveData<NetworkState> = shoppingItemsListing.networkState

    fun refreshShoppingItems() {
        shoppingItemsListing.refresh.invoke()
    }

    fun retry() {
        shoppingItemsListing.retry.invoke()
    }

    /**
     * Only orders already in the current paged list are searched, so an order that is not loaded
     * yet, or a null list, sends nothing. The returned Job lets the caller wait for or cancel the
     * tracking.
     */
    fun trackShipmentLogoShownForOrder(orderId: String): Job = viewModelScope.launch(backgroundDispatcher) {
        shoppingItems.value?.firstOrNull { it != null && it.orderId == orderId }?.let {
            // Each shipment of the converted order is checked on its own, so an order with two
            // shipments whose logos are both visible sends two events.
            val representation = orderConverter.convertOrderToRepresentation(it)
            representation.shipments.map { shipment ->
                val shipmentVisibilityHelper = ShipmentVisibilityHelper(shipment, URLUtilWrapper())
                if (shipmentVisibilityHelper.isLogoVisible) {
                    tracker.callTracker(
                        MailTrackerSections.TNT_EVENT_MY_ORDERS_SHIPPER_LOGO_VIEW,
                        String.format(
                            "smartshipper=%s&smartcategory=tnt&smartlogo=1",
                            shipment.carrier
                        )
                    )
                    Timber.v("Track shipment %s -  %s", representation.orderDescription, shipment.shipmentDescription)
                }
            }
        }
    }

    /**
     * Runs on the background dispatcher, so results are posted with postValue rather than set.
     */
    fun loadPcl() {
        viewModelScope.launch(backgroundDispatcher) {
            mailPclMessageProvider
                .loadPclFromLocalDatabase(accountId, PclLocation.MY_ORDERS)
                .let { pcl ->
                    if (pcl.isPresent) {
                        _pclMessageLiveData.postValue(pcl.value)
                    } else {
                        _pclMessageCloseLiveData.postValue(Event(true))
                    }
                }
        }
    }

    /**
     * A null provider or shop name becomes an empty string. For example, provider null and shop
     * "X" give smartshipper=&smartcategory=tnt&smartshop=X.
     */
    fun trackCarrierLinkClick(provider: String?, shopName: String?) {
        tracker.callTracker(
            MailTrackerSections.SMART_SERVICE_LINK_CLICK,
            String.format(
                "smartsource=categoryview&smartshipper=%s&smartcategory=tnt&smartshop=%s",
                provider ?: "",
                shopName ?: ""
            )
        )
    }
}
