package com.meltarix.portal.android.mail.trackandtrace.network

import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersAndShipmentsResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersWithShipmentsListResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.TrackingHistoryResponse
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Every call returns the raw Retrofit Response, so callers must check the HTTP status. A failed
 * request surfaces as RequestException.
 */
interface TrackAndTraceV2Communicator {

    /**
     * Requests all orders associated with an account, that belong to a visibility group.
     *
     * @param visibilityFilterList The visibility configuration. The response will contain a filtered
     * list of all packets currently belonging to one of the 'visibilityFilterList' group.
     *
     * See also [com.meltarix.portal.android.mail.trackandtrace.database.entities.states.VisibilityState].
     */
    @Throws(RequestException::class)
    fun requestOrders(visibilityFilterList: List<String>): Response<OrdersWithShipmentsListResponse>

    /**
     * Paged form of the visibility-filtered order request. Page and pageSize go to the server as
     * given. The REST layer's own defaults are page 1 and size 50.
     */
    @Throws(RequestException::class)
    fun requestShoppingListItems(
        visibilityFilterList: List<String>,
        page: Int,
        pageSize: Int
    ): Response<OrdersWithShipmentsListResponse>

    /**
     * Requests all orders and shipments associated with a mail.
     */
    @Throws(RequestException::class)
    fun requestOrders(mailUid: String): Response<OrdersAndShipmentsResponse>

    /**
     * Requests the tracking history for a shipmentId
     */
    @Throws(RequestException::class)
    fun requestTrackingHistory(shipmentId: String): Response<TrackingHistoryResponse>

    /**
     * The body is returned unparsed, so success can only be judged from the status.
     */
    @Throws(RequestException::class)
    fun archiveOrder(orderId: String): Response<ResponseBody>

    /**
     * Counterpart of archiveOrder, with the same raw-body result.
     */
    @Throws(RequestException::class)
    fun restoreOrder(orderId: String): Response<ResponseBody>
}
