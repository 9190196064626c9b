/*
 * Keeps a local database of orders, shipments and tracking history in step with the
 * track-and-trace server for one account, and serves it to the UI. The synchronise methods fetch
 * through the communicator that moduleAdapter supplies. The persist methods then convert the
 * responses to entities, reapply locally hidden flags, upsert orders, shipments and their link
 * rows, delete stored orders the response no longer holds, and finally request tracking history
 * for each stored shipment. getShoppingItems wraps the database in a paged Listing whose boundary
 * callback feeds further pages into the same persist path. Archive and restore call the server,
 * dispatch a hide event and then resynchronise the whole account.
 */
package com.meltarix.portal.android.mail.trackandtrace

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderShipmentRelationDao
import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderWithShipmentDao
import com.meltarix.portal.android.mail.trackandtrace.database.dao.ShipmentWithTrackingDao
import com.meltarix.portal.android.mail.trackandtrace.database.dao.TrackingHistoryDao
import com.meltarix.portal.android.mail.trackandtrace.database.entities.OrderWithShipments
import com.meltarix.portal.android.mail.trackandtrace.database.entities.ShipmentWithTracking
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.VisibilityState
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.LocalVisibility
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.OrderEntity
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.OrderShipmentEntity
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.ShipmentEntity
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.TrackingEntity
import com.meltarix.portal.android.mail.trackandtrace.di.TrackAndTraceScope
import com.meltarix.portal.android.mail.trackandtrace.network.TrackAndTraceV2Communicator
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrderVisibility
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersAndShipmentsResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersWithShipmentsListResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.ShipmentResponse
import com.meltarix.portal.android.mail.trackandtrace.network.responses.TrackingResponse
import com.meltarix.portal.android.mail.trackandtrace.paging.Listing
import com.meltarix.portal.android.mail.trackandtrace.paging.NetworkState
import com.meltarix.portal.android.mail.trackandtrace.paging.OrdersWithShipmentsBoundaryCallback

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.util.Date
import java.util.concurrent.ExecutorService

import timber.log.Timber

/**
 * orderHideRequestEventDispatcher is public, and archiveOrder and restoreOrder overwrite its
 * accountId before each dispatch, so it holds the id of whichever account dispatched last.
 */
@TrackAndTraceScope
class TrackAndTraceRepo (
    private val moduleAdapter: TrackAndTraceModuleAdapter,
    private val orderEntityConverter: OrderEntityConverter,
    private val orderWithShipmentDao: OrderWithShipmentDao,
    private val shipmentWithTrackingDao: ShipmentWithTrackingDao,
    private val orderShipmentRelationDao: OrderShipmentRelationDao,
    private val trackingHistoryDao: TrackingHistoryDao,
    val orderHideRequestEventDispatcher: OrderHideRequestEventDispatcher,
    private val executorService: ExecutorService
) {

    companion object {

        /**
         * These messages label the TrackAndTraceException that wraps a RequestException or a null
         * response body.
         */
        private const val COULD_NOT_REQUEST_ORDERS_SHIPMENTS = "Could not request orders and shipments"

        private const val ERR_MSG_NULL_BODY = "The response body was null"

        /**
         * FIRST_PAGE_SIZE is used only for the first page requested by synchroniseShoppingItems;
         * DEFAULT_PAGE_SIZE sets the page size of the local paged list.
         */
        const val FIRST_PAGE_SIZE = 20
        const val DEFAULT_PAGE_SIZE = 10
    }

    /**
     * Syncs the orders of one mail on the caller's thread, including one tracking request per
     * stored shipment. A RequestException from the communicator lookup or the request is rethrown
     * wrapped, and a null body also throws.
     */
    @Throws(TrackAndTraceException::class)
    fun synchronise(accountUid: String, mailUid: String) {
        try {
            val response = getCommunicator(accountUid)
                    .requestOrders(mailUid)
                    .body() ?: throw TrackAndTraceException(ERR_MSG_NULL_BODY)
            persistOrdersAndShipmentsForMail(accountUid, mailUid, response)
        } catch (ex: RequestException) {
            throw TrackAndTraceException(COULD_NOT_REQUEST_ORDERS_SHIPMENTS, ex)
        }
    }

    @Throws(TrackAndTraceException::class)
    private fun persistOrdersAndShipmentsForMail(accountUid: String, mailUid: String, ordersAndShipmentsResponse: OrdersAndShipmentsResponse) {
        val shipmentsToPersist = ArrayList<ShipmentEntity>()
        val ordersToPersist = ArrayList<OrderEntity>()
        val ordersAndShipments = ArrayList<OrderShipmentEntity>()

        // Only the order with the newest creationTime is kept for a mail. If the response has no
        // orders, maxByOrNull yields null and every shipment is stored with no order relation.
        val orderResponse = ordersAndShipmentsResponse.orders.maxByOrNull { it.creationTime }
        // With an order, only the shipments whose orderIds contain its id are kept. For example,
        // with orders created at times 5 and 9, the order from 9 is stored, and a shipment linked
        // only to the order from 5 is dropped.
        val shipments = ArrayList<ShipmentResponse>()

        if (orderResponse != null) {
            ordersToPersist.add(orderResponse.mapToDatabaseEntity(accountUid))
            shipments.addAll(ordersAndShipmentsResponse.shipments.filter {
                it.orderIds.contains(orderResponse.id)
            }
            )
        } else {
            shipments.addAll(ordersAndShipmentsResponse.shipments)
        }

        for (shipmentResponse in shipments) {
            shipmentsToPersist.add(shipmentResponse.mapToDatabaseEntity(accountUid))

            // Link rows are made only when an order was chosen; ordersToPersist then holds exactly
            // one entry, hence index 0.
            if (ordersToPersist.size > 0) {
                ordersAndShipments.add(OrderShipmentEntity(
                    ordersToPersist[0].orderId,
                    shipmentResponse.id
                ))
            }
        }

        // The hidden flags are set on the entities before the upsert, so the write carries HIDDEN
        // instead of the freshly converted value.
        syncLocalVisibilityOfOrders(accountUid, ordersToPersist)
        orderWithShipmentDao.insertOrUpdate(ordersToPersist)
        shipmentWithTrackingDao.insertOrUpdate(shipmentsToPersist)
        orderShipmentRelationDao.insertOrUpdate(ordersAndShipments)
        // Every stored order of the account outside the current id list is a candidate, so with no
        // order in the response every order id of the account is passed on, and narrowing to this
        // mail is left to the DAO query.
        deleteStaleOrdersForThisMail(accountUid, ordersToPersist.map { it.orderId }, mailUid)

        // Tracking runs after the inserts because updateTrackingHistory returns early for
        // shipments that shouldExists does not find in the database.
        shipmentsToPersist.forEach {
            updateTrackingHistory(accountUid, it.shipmentId)
        }
    }

    @Suppress("SpreadOperator")
    fun getShoppingItems(accountUid: String): Listing<Order> {

        // The boundary callback writes the pages it loads through persistOrdersWithShipments with
        // deleteStaleOrders left false, so paging never deletes orders.
        val boundaryCallback = OrdersWithShipmentsBoundaryCallback(
            accountUid,
            moduleAdapter,
            this::persistOrdersWithShipments,
            executorService
        )

        // Each value set on the trigger makes switchMap call synchroniseShoppingItems again and
        // switch refreshState to the new LiveData, which starts at LOADING.
        val refreshTrigger = MutableLiveData<Unit>()
        val refreshState = refreshTrigger.switchMap {
            synchroniseShoppingItems(accountUid)
        }

        // createShipmentList queries the tracking history of every shipment while each row is
        // converted, so a page costs one extra query per shipment.
        val livePagedList: LiveData<PagedList<Order>> =
            orderWithShipmentDao.getShoppingItemsPaged(accountUid)
            .map { orderWithShipments ->
                Order(
                    orderWithShipments.orderEntity.orderId,
                    orderWithShipments.orderEntity.shop,
                    orderWithShipments.orderEntity.description,
                    orderWithShipments.orderEntity.created,
                    orderWithShipments.orderEntity.modified,
                    orderWithShipments.orderEntity.mailUids.map { it.mailUid },
                    createShipmentList(orderWithShipments),
                    orderWithShipments.orderEntity.visiblityState
                )
            }.toLiveData(
                pageSize = DEFAULT_PAGE_SIZE,
                boundaryCallback = boundaryCallback
            )

        // This uses setValue, so refresh must be called on the main thread.
        val refreshCallback = {
            refreshTrigger.value = Unit
            Unit
        }

        return Listing<Order>(
            pagedList = livePagedList,
            networkState = boundaryCallback.networkState,
            refreshState = refreshState,
            refresh = refreshCallback,
            retry = {
                boundaryCallback.helper.retryAllFailed()
            }
        )
    }

    /**
     * Requests all VISIBLE and ARCHIVED orders in one unpaged call and persists them with
     * deleteStaleOrders true, so any stored order absent from the response is removed for the
     * account.
     */
    @Throws(TrackAndTraceException::class)
    fun synchronise(accountUid: String) {
        try {
            val response = getCommunicator(accountUid)
                .requestOrders(listOf(
                    OrderVisibility.VISIBLE.toString(),
                    OrderVisibility.ARCHIVED.toString()
                ))
                .body() ?: throw TrackAndTraceException(ERR_MSG_NULL_BODY)
            persistOrdersWithShipments(accountUid, response, true)
        } catch (ex: RequestException) {
            throw TrackAndTraceException(COULD_NOT_REQUEST_ORDERS_SHIPMENTS, ex)
        }
    }

    /**
     * Returns at once with LOADING posted, while the executor fetches page 1 with FIRST_PAGE_SIZE
     * entries. Stale orders are deleted against that single page, so stored orders outside those
     * first results are removed until the paged list loads them again.
     */
    fun synchroniseShoppingItems(accountUid: String): LiveData<NetworkState> {
        val networkState = MutableLiveData<NetworkState>()
        // postValue is used so the same LiveData can also be updated from the executor thread.
        networkState.postValue(NetworkState.LOADING)

        executorService.execute {
            try {
                getCommunicator(accountUid)
                        .requestShoppingListItems(listOf(
                                OrderVisibility.VISIBLE.toString(),
                                OrderVisibility.ARCHIVED.toString()
                        ), 1, FIRST_PAGE_SIZE)
                        .body()
                        ?.let {
                            // The let block ends in postValue, which returns Unit and is never
                            // null, so the elvis branch runs just when the body itself is null.
                            persistOrdersWithShipments(accountUid, it, true)
                            networkState.postValue(NetworkState.LOADED)
                        } ?: networkState.postValue(NetworkState.error(TrackAndTraceException(ERR_MSG_NULL_BODY)))
            } catch (e: RequestException) {
                networkState.postValue(NetworkState.error(e))
            }
        }

        return networkState
    }

    /**
     * Each order in content is stored with its nested shipments and one link row per order and
     * shipment pair. A shipment listed under two orders is added twice, so its history is
     * requested twice.
     */
    private fun persistOrdersWithShipments(
        accountUid: String,
        ordersWithShipmentsListResponse: OrdersWithShipmentsListResponse,
        deleteStaleOrders: Boolean = false
    ) {
        val shipmentsToPersist = ArrayList<ShipmentEntity>()
        val ordersToPersist = ArrayList<OrderEntity>()
        val ordersAndShipments = ArrayList<OrderShipmentEntity>()

        ordersWithShipmentsListResponse.content.forEach {
            val convertedOrder = it.mapToDatabaseEntity(accountUid)
            ordersToPersist.add(convertedOrder)
            it.shipments.forEach { shipmentResponse ->
                shipmentsToPersist.add(shipmentResponse.mapToDatabaseEntity(accountUid))
                ordersAndShipments.add(OrderShipmentEntity(
                        convertedOrder.orderId,
                        shipmentResponse.id
                ))
            }
        }

        // As in the mail path, hidden flags must be applied before insertOrUpdate so they are
        // written with the rows.
        syncLocalVisibilityOfOrders(accountUid, ordersToPersist)
        orderWithShipmentDao.insertOrUpdate(ordersToPersist)
        shipmentWithTrackingDao.insertOrUpdate(shipmentsToPersist)
        orderShipmentRelationDao.insertOrUpdate(ordersAndShipments)

        // Only the full synchronisations pass true; paged loads leave existing orders in place.
        if (deleteStaleOrders) {
            deleteAllStaleOrdersForThisAccount(accountUid, ordersToPersist.map { it.orderId })
        }

        shipmentsToPersist.forEach {
            updateTrackingHistory(accountUid, it.shipmentId)
        }
    }

    /**
     * Mutates the given entities in place and writes nothing, so callers must insert them
     * afterwards. For example, hidden ids [A] and converted orders [A, B] mark A as HIDDEN and
     * leave B with its converted value.
     */
    private fun syncLocalVisibilityOfOrders(accountUid: String, convertedOrders: List<OrderEntity>) {
        val locallyHiddenOrderIds = getLocalHiddenOrderIds(accountUid)
        val ordersToHide = convertedOrders.filter { locallyHiddenOrderIds.contains(it.orderId) }
        ordersToHide.forEach {
            it.locallyVisible = LocalVisibility.HIDDEN
        }
    }

    /**
     * Stale ids are a set difference: stored {A, B, C} minus current [B] deletes A and C. With the
     * 998-id chunks, 2000 stale ids give deletes of 998, 998 and 4, which leaves one parameter for
     * the account uid.
     */
    private fun deleteAllStaleOrdersForThisAccount(accountUid: String, currentOrderUids: List<String>) {
        val staleOrderIds = orderWithShipmentDao.getAllOrderIds(accountUid)
            .subtract(currentOrderUids)

        if (staleOrderIds.isNotEmpty()) {
            // Chunked to stay below the SQLite bound-parameter limit
            staleOrderIds.chunked(998).forEach { safeStaleOrderIds ->
                orderWithShipmentDao.deleteOrdersById(accountUid, safeStaleOrderIds)
            }
        }
    }

    private fun deleteStaleOrdersForThisMail(accountUid: String, currentOrderUids: List<String>, mailUid: String) {
        val staleOrderIds = orderWithShipmentDao.getAllOrderIds(accountUid)
            .subtract(currentOrderUids)

        if (staleOrderIds.isNotEmpty()) {
            // Chunked to 997 ids, leaving room for the account and mail parameters. For example,
            // 2500 stale ids give three deletes of 997, 997 and 506.
            staleOrderIds.chunked(997).forEach { safeStaleOrderIds ->
                orderWithShipmentDao.deleteOrdersByMailAndOrderId(accountUid, safeStaleOrderIds, mailUid)
            }
        }
    }

    /**
     * Called once for each stored shipment after every persist. A RequestException is logged and
     * swallowed, so one failed request does not stop the loop over the remaining shipments.
     */
    @Throws(TrackAndTraceException::class)
    fun updateTrackingHistory(accountUid: String, shipmentId: String) {
        try {

            // The communicator is fetched before the existence check, so a lookup failure is
            // logged even for a shipment that would have been skipped.
            val communicator = getCommunicator(accountUid)

            if (!shipmentWithTrackingDao.shipmentExists(shipmentId)) {
                // Skip shipments that no longer exist locally
                return
            }
            val response = communicator.requestTrackingHistory(shipmentId)
            // An unsuccessful response, a null body or an empty history leaves the stored history
            // untouched.
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.trackingHistory.isNotEmpty()) {
                        persistHistory(shipmentId, it.trackingHistory)
                    }
                }
            }
        } catch (ex: RequestException) {
            Timber.w(ex, "failed to request history")
        }
    }

    /**
     * Each response entry is tied to shipmentId and written with insertAndReplace; stored rows
     * that the response no longer contains are not removed here.
     */
    private fun persistHistory(shipmentId: String, trackingHistoriesToPersist: List<TrackingResponse>) {
        val trackingToPersist = ArrayList<TrackingEntity>()
        trackingHistoriesToPersist.forEach {
            trackingToPersist.add(it.mapToDatabaseEntity(shipmentId))
        }
        trackingHistoryDao.insertAndReplace(trackingToPersist)
    }

    /**
     * The server archive comes first. Only on success are an ARCHIVED hide event dispatched and
     * the whole account resynchronised, and a failure in that synchronise surfaces as
     * TrackAndTraceException even though the archive request succeeded.
     */
    @Throws(TrackAndTraceException::class)
    fun archiveOrder(accountId: Long, accountUid: String, orderId: String): Boolean {
        try {
            val isSuccessful = getCommunicator(accountUid).archiveOrder(orderId).isSuccessful
            if (isSuccessful) {
                orderHideRequestEventDispatcher.accountId = accountId
                orderHideRequestEventDispatcher.dispatchEvent(OrderHideRequestEvent(
                        accountId, orderId, VisibilityState.ARCHIVED))
                synchronise(accountUid)
            }
            return isSuccessful
        } catch (ex: RequestException) {
            throw TrackAndTraceException("Could not archive order", ex)
        }
    }

    /**
     * Same sequence as archiveOrder, but it dispatches VISIBLE after the server restore succeeds.
     */
    @Throws(TrackAndTraceException::class)
    fun restoreOrder(accountId: Long, accountUid: String, orderId: String): Boolean {
        try {
            val isSuccessful = getCommunicator(accountUid).restoreOrder(orderId).isSuccessful
            if (isSuccessful) {
                orderHideRequestEventDispatcher.accountId = accountId
                orderHideRequestEventDispatcher.dispatchEvent(OrderHideRequestEvent(
                        accountId, orderId, VisibilityState.VISIBLE))
                synchronise(accountUid)
            }
            return isSuccessful
        } catch (ex: RequestException) {
            throw TrackAndTraceException("Could not restore order", ex)
        }
    }

    /**
     * Only the local visibility column changes, and no server request is made; an order no longer
     * stored is left alone.
     */
    fun updateLocalVisibility(orderId: String, visibility: LocalVisibility) {
        val orderWithShipments = orderWithShipmentDao.getOrder(orderId) ?: return
        orderWithShipments.orderEntity.locallyVisible = visibility
        orderWithShipmentDao.update(listOf(orderWithShipments.orderEntity))
    }

    /**
     * The ids of the account's orders hidden here and not yet archived on the server.
     */
    fun getLocalHiddenOrderIds(accountUid: String): List<String> =
        orderWithShipmentDao.getLocalHiddenOrders(accountUid).map { it.orderEntity.orderId }

    /**
     * combineLatest emits nothing until both DAO observables have emitted once, then emits again
     * on each change of either, converting the latest pair through orderEntityConverter.
     */
    fun getOrderForMail(accountUid: String, mailUid: String): Observable<Shippable> {
        val shipmentsForMailObservable =
                shipmentWithTrackingDao.getMailShipments(accountUid, mailUid)
        val orderForMailObservable = orderWithShipmentDao.getMailOrders(accountUid, mailUid)

        return Observable.combineLatest(shipmentsForMailObservable, orderForMailObservable,
            BiFunction { shipmentWithTracking: List<ShipmentWithTracking>,
                ordersWithShipments: List<OrderWithShipments> ->
                orderEntityConverter.convertOrderEntityToOrderForMail(ordersWithShipments, shipmentWithTracking)
            })
    }

    /**
     * Builds one Shipment per stored shipment entity with both its latest tracking entry and its
     * full history, read synchronously from trackingHistoryDao. An empty history gives a null
     * latest entry and an empty list.
     */
    private fun createShipmentList(orderWithShipments: OrderWithShipments): List<Shipment> {
        val shipments = mutableListOf<Shipment>()
        orderWithShipments.shipmentEntities.forEach {
            val trackingHistory = trackingHistoryDao.getTrackingHistory(it.shipmentId)
            shipments.add(
                    Shipment(
                        it.carrier,
                        it.description,
                        it.carrierSupported,
                        it.carrierGenericUrl,
                        trackingHistory.maxByOrNull { history -> history.timeStamp ?: Date(0) }?.let { trackingEntity ->
                            Tracking(
                                trackingEntity.timeStamp,
                                trackingEntity.carrierMessage,
                                trackingEntity.trackingState,
                                trackingEntity.location,
                                trackingEntity.country,
                                trackingEntity.carrierTrackingUrl,
                                trackingEntity.estimatedDeliveryDate,
                                trackingEntity.estimatedDeliveryTimeFrom,
                                trackingEntity.estimatedDeliveryTimeTo
                            )
                        },
                        trackingHistory.map { trackingEntity ->
                            Tracking(
                                trackingEntity.timeStamp,
                                trackingEntity.carrierMessage,
                                trackingEntity.trackingState,
                                trackingEntity.location,
                                trackingEntity.country,
                                trackingEntity.carrierTrackingUrl,
                                trackingEntity.estimatedDeliveryDate,
                                trackingEntity.estimatedDeliveryTimeFrom,
                                trackingEntity.estimatedDeliveryTimeTo
                            )
                        }
                    )
            )
        }
        return shipments
    }

    /**
     * Every network method goes through here, so a failure to obtain the communicator reaches each
     * caller's own RequestException handling.
     */
    @Throws(RequestException::class)
    private fun getCommunicator(accountUid: String): TrackAndTraceV2Communicator {
        return moduleAdapter.getTrackAndTraceCommunicator(accountUid)
    }
}
