/*
 * Carries one shipment as the JSON reader builds it and turns it into a ShipmentEntity row through
 * mapToDatabaseEntity. Both times are read as strings in UTC in the pattern shown, and the mail
 * ids arrive as plain strings.
 */
package com.meltarix.portal.android.mail.trackandtrace.network.responses

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty
import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.ShipmentEntity
import com.meltarix.portal.android.mail.trackandtrace.network.DatabaseMapper
import java.util.Date

/**
 * One shipment and the ids of the orders it carries items of.
 */
@Keep
data class ShipmentResponse(
    @JsonProperty("id")
    val id: String,
    @JsonProperty("orderIds")
    val orderIds: List<String>,
    @JsonProperty("carrier")
    val carrier: String? = null,
    @JsonProperty("description")
    val description: String? = null,
    @JsonProperty("carrierSupported")
    val carrierSupported: Boolean = false,
    @JsonProperty("carrierGenericUrl")
    val carrierGenericUrl: String? = null,
    @JsonProperty("mailIds")
    val mailIds: List<String> = emptyList(),
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", shape = JsonFormat.Shape.STRING, timezone = "UTC")
    @JsonProperty("creationTime")
    val creationTime: Date? = null,
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", shape = JsonFormat.Shape.STRING, timezone = "UTC")
    @JsonProperty("modificationTime")
    val modificationTime: Date? = null
) : DatabaseMapper<ShipmentEntity> {

    /**
     * Passes ShipmentEntity's arguments by position: id, relatedId, carrier, description, a fixed
     * false, carrierSupported, a fixed true, the mail ids wrapped as MailUid, carrierGenericUrl
     * and the two times. orderIds is not passed on. Because the two literal booleans sit beside
     * carrierSupported, a change to ShipmentEntity's parameter order would shift values into the
     * wrong fields without a compile error.
     */
    override fun mapToDatabaseEntity(relatedId: String): ShipmentEntity = ShipmentEntity(
        id, relatedId, carrier, description, false, carrierSupported, true, mailIds.map { MailUid(it) },
        carrierGenericUrl, creationTime, modificationTime
    )
}
