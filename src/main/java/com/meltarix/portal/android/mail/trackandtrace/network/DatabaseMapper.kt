package com.meltarix.portal.android.mail.trackandtrace.network

/**
 * A server response that can become the database row it describes. relatedId is the id of the row
 * it belongs to (the account for orders, the shipment for trackings).
 */
interface DatabaseMapper<T> {
    fun mapToDatabaseEntity(relatedId: String): T
}
