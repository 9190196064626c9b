/*
 * Declares the order reads and deletes beyond BaseDao's writes. Each is scoped to one account
 * except getOrder, which looks up by order id alone.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.dao

import androidx.paging.DataSource
import com.meltarix.portal.android.mail.trackandtrace.database.entities.OrderWithShipments
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.OrderEntity
import io.reactivex.Observable

abstract class OrderWithShipmentDao : BaseDao<OrderEntity>() {

    /**
     * The account's locally visible orders, newest first.
     */
    abstract fun getShoppingItemsPaged(accountUid: String): DataSource.Factory<Int, OrderWithShipments>

    abstract fun getLocalHiddenOrders(accountUid: String): List<OrderWithShipments>

    abstract fun getAllOrderIds(accountUid: String): List<String>

    abstract fun deleteOrdersById(accountUid: String, ids: List<String>)

    /**
     * Deletes only those listed orders whose stored mail uids text contains mailUid.
     */
    abstract fun deleteOrdersByMailAndOrderId(accountUid: String, ids: List<String>, mailUid: String)

    abstract fun getOrder(orderId: String): OrderWithShipments?

    abstract fun getMailOrders(accountUid: String, mailUid: String): Observable<List<OrderWithShipments>>
}
