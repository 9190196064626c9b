/*
 * Retrofit declarations of the v2 track-and-trace calls: visibility-filtered order lists, the
 * orders and shipments of one mail, a shipment's tracking history, and archiving or restoring an
 * order. Each method only builds a Call, and nothing is sent until the caller executes or enqueues
 * it. The token goes into the Authorization header on each call, and each fixed Accept header
 * names the versioned media type expected back.
 */
package com.meltarix.portal.android.mail.trackandtrace.network

import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersAndShipmentsResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersWithShipmentsListResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.TrackingHistoryResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TrackAndTraceV2RestInterface {

    /**
     * The visibility filter is one string sent as q.visibility.in, not a list.
     */
    @Headers("Accept: application/vnd.ui.tnt.order_with_shipments.list-v2+json")
    @GET("trackandtraceaccountsV2/accountId/orders")
    fun requestOrder(
        @Query("q.visibility.in") visibilityFilter: String,
        @Header("Authorization") accessToken: String
    ): Call<OrdersWithShipmentsListResponse>

    /**
     * Same endpoint and Accept type as requestOrder, plus paging. Omitting page and size sends
     * page=1 and size=50, and accessToken must then be passed by name.
     */
    @Headers("Accept: application/vnd.ui.tnt.order_with_shipments.list-v2+json")
    @GET("trackandtraceaccountsV2/accountId/orders")
    fun requestShoppingListItems(
        @Query("q.visibility.in") visibilityFilter: String,
        @Query("page") page: Int = 1,
        @Query("size") pageSize: Int = 50,
        @Header("Authorization") accessToken: String
    ): Call<OrdersWithShipmentsListResponse>

    /**
     * mailUid replaces {mailUid} in the path, URL-encoded by Retrofit.
     */
    @Headers("Accept: application/vnd.ui.tnt.order_shipments-v2+json")
    @GET("trackandtraceaccountsV2/accountId/mails/{mailUid}")
    fun requestOrdersAndShipmentsOfMail(
        @Path("mailUid")
        mailUid: String,
        @Header("Authorization")
        accessToken: String
    ): Call<OrdersAndShipmentsResponse>

    @Headers("Accept: application/vnd.ui.tnt.trackingeventhistory-v2+json")
    @GET("trackandtraceaccountsV2/accountId/shipments/{shipmentId}/trackinghistories")
    fun requestTrackingHistory(
        @Path("shipmentId")
        shipmentId: String,
        @Header("Authorization")
        accessToken: String
    ): Call<TrackingHistoryResponse>

    /**
     * PUT with no request body; the raw ResponseBody is returned unparsed.
     */
    @Headers("Accept: application/vnd.ui.tnt.orders_with_shipments.list-v2+json")
    @PUT("trackandtraceaccountsV2/accountId/orders/{orderId}/archives")
    fun archiveOrder(
        @Path("orderId")
        orderId: String,
        @Header("Authorization")
        accessToken: String
    ): Call<ResponseBody>

    @Headers("Accept: application/vnd.ui.tnt.orders_with_shipments.list-v2+json")
    @PUT("trackandtraceaccountsV2/accountId/orders/{orderId}/restorations")
    fun restoreOrder(
        @Path("orderId")
        orderId: String,
        @Header("Authorization")
        accessToken: String
    ): Call<ResponseBody>
}
