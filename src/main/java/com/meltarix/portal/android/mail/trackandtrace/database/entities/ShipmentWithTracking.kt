/*
 * Pairs one shipment entity with its tracking entities; the tracking list starts empty, while the
 * shipment must be set before it is read.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.entities

import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.ShipmentEntity
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.TrackingEntity

class ShipmentWithTracking {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var shipmentEntity: ShipmentEntity
    var trackingEntity: List<TrackingEntity> = emptyList()
}
