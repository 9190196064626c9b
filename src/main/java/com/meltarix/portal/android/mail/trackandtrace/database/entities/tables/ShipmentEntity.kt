package com.meltarix.portal.android.mail.trackandtrace.database.entities.tables

import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid
import java.util.Date

/**
 * One shipment of an account as stored on the device (table Shipment).
 */
class ShipmentEntity(
    val shipmentId: String,
    val accountUid: String,
    val carrier: String?,
    val description: String?,
    val manualStateChanged: Boolean,
    val carrierSupported: Boolean,
    val tracked: Boolean,
    val mailUids: List<MailUid>,
    val carrierGenericUrl: String?,
    val created: Date?,
    val modified: Date?
)
