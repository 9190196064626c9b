/*
 * Client for the track-and-trace v2 service: order lists filtered by visibility, paged
 * shopping-list items, the orders and shipments of one mail, a shipment's tracking history, and
 * archiving or restoring an order. initService builds the Retrofit interface against the
 * track-and-trace v2 URI from the PAC and must run before any request. Each method wraps one
 * interface call in a NetworkCallable run by executeNetworkCallable. On this interface the access
 * token is always the last argument.
 */
package com.meltarix.portal.network.modulecommunicators

import android.content.Context
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.lib.auth.NetworkCallable
import com.meltarix.portal.android.lib.retrofit.RetrofitServiceBuilder
import com.meltarix.portal.android.mail.trackandtrace.network.TrackAndTraceV2Communicator
import com.meltarix.portal.android.mail.trackandtrace.network.TrackAndTraceV2RestInterface
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersAndShipmentsResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersWithShipmentsListResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.TrackingHistoryResponse
import com.meltarix.portal.network.MailCommunicator
import com.meltarix.portal.network.ModuleNetworkCommunicator
import com.meltarix.portal.network.ServiceScopeProvider
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class TrackAndTraceV2NetworkCommunicator(
    mailCommunicator: MailCommunicator,
    serviceScopeProvider: ServiceScopeProvider
) : ModuleNetworkCommunicator(mailCommunicator, serviceScopeProvider), TrackAndTraceV2Communicator {
    /**
     * Null until initService finds a PAC, and readiness reflects only this field.
     */
    private var restService: TrackAndTraceV2RestInterface? = null

    override fun isCommunicatorReady(): Boolean = restService != null

    @Throws(RequestException::class)
    override fun initService(context: Context) {
        mailCommunicator.requestPAC()?.let {
            restService = RetrofitServiceBuilder(context, it.trackAndTraceV2ServiceUri)
                .build(TrackAndTraceV2RestInterface::class.java)
        }
    }

    /**
     * The filter list is flattened into a single comma-separated string, so ["active", "archived"]
     * becomes "active,archived". An element that itself contains a comma cannot be told apart from
     * two elements.
     */
    @Throws(RequestException::class)
    override fun requestOrders(visibilityFilterList: List<String>): Response<OrdersWithShipmentsListResponse> {
        return executeNetworkCallable(object : NetworkCallable<OrdersWithShipmentsListResponse> {
            // restService!! throws a NullPointerException when initService has not built the
            // interface, and the same holds for every method below.
            override fun doRequest(accessToken: String): Call<OrdersWithShipmentsListResponse> =
                restService!!.requestOrder(visibilityFilterList.joinToString(","), accessToken)
        })
    }

    /**
     * page and pageSize are passed through unchecked, and the same comma-joined filter applies as
     * in the list overload of requestOrders.
     */
    @Throws(RequestException::class)
    override fun requestShoppingListItems(
        visibilityFilterList: List<String>,
        page: Int,
        pageSize: Int
    ): Response<OrdersWithShipmentsListResponse> {
        return executeNetworkCallable(object : NetworkCallable<OrdersWithShipmentsListResponse> {
            override fun doRequest(accessToken: String): Call<OrdersWithShipmentsListResponse> =
                restService!!.requestShoppingListItems(
                    visibilityFilterList.joinToString(","),
                    page,
                    pageSize,
                    accessToken
                )
        })
    }

    /**
     * This overload of requestOrders is chosen by a String argument rather than a list. It returns
     * the orders and shipments tied to one mail instead of a filtered list.
     */
    @Throws(RequestException::class)
    override fun requestOrders(mailUid: String): Response<OrdersAndShipmentsResponse> {
        return executeNetworkCallable(object : NetworkCallable<OrdersAndShipmentsResponse> {
            override fun doRequest(accessToken: String): Call<OrdersAndShipmentsResponse> =
                restService!!.requestOrdersAndShipmentsOfMail(mailUid, accessToken)
        })
    }

    @Throws(RequestException::class)
    override fun requestTrackingHistory(shipmentId: String): Response<TrackingHistoryResponse> {
        return executeNetworkCallable(object : NetworkCallable<TrackingHistoryResponse> {
            override fun doRequest(accessToken: String): Call<TrackingHistoryResponse> =
                restService!!.requestTrackingHistory(shipmentId, accessToken)
        })
    }

    /**
     * archiveOrder and restoreOrder return the raw response body, with no parsing here.
     */
    @Throws(RequestException::class)
    override fun archiveOrder(orderId: String): Response<ResponseBody> {
        return executeNetworkCallable(object : NetworkCallable<ResponseBody> {
            override fun doRequest(accessToken: String): Call<ResponseBody> =
                restService!!.archiveOrder(orderId, accessToken)
        })
    }

    @Throws(RequestException::class)
    override fun restoreOrder(orderId: String): Response<ResponseBody> {
        return executeNetworkCallable(object : NetworkCallable<ResponseBody> {
            override fun doRequest(accessToken: String): Call<ResponseBody> =
                restService!!.restoreOrder(orderId, accessToken)
        })
    }
}
