/*
 * Writes order-to-shipment links, adding nothing to BaseDao's inserts, deletes and updates.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.dao

import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.OrderShipmentEntity

abstract class OrderShipmentRelationDao : BaseDao<OrderShipmentEntity>()
