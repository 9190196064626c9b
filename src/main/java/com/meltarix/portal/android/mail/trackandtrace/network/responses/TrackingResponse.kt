/*
 * Holds one tracking record read from JSON by Jackson and turns it into a TrackingEntity for local
 * storage. Jackson fills each property from its JSON key, reading timestamps as UTC strings with
 * milliseconds and the estimated delivery date as a plain date. mapToDatabaseEntity then copies
 * the fields, adding the delivery id given by the caller.
 */
package com.meltarix.portal.android.mail.trackandtrace.network.responses

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.TrackingEntity
import com.meltarix.portal.android.mail.trackandtrace.network.DatabaseMapper
import java.util.Date

/**
 * Kept from shrinking and renaming so that reflection-based JSON binding still finds the class and
 * its properties.
 */
@Keep
internal data class TrackingResponse(
    @JsonProperty("carrier") val carrier: String?,
    @JsonProperty("id") val id: String,
    @JsonProperty("timestamp")
    @JsonFormat(timezone = "UTC", shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    val timestamp: Date?,
    @JsonProperty("country") val country: String?,
    @JsonProperty("location") val location: String?,
    @JsonProperty("carrierMessage") val carrierMessage: String?,
    @JsonProperty("commonMessage") val commonMessage: String?,
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    val estimatedDeliveryDate: Date?,
    @JsonProperty("estimatedDeliveryTimeFrom")
    @JsonFormat(timezone = "UTC", shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    val estimatedDeliveryTimeFrom: Date?,
    @JsonProperty("estimatedDeliveryTimeTo")
    @JsonFormat(timezone = "UTC", shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    val estimatedDeliveryTimeTo: Date?,
    @JsonProperty("_links") val links: TrackingLinks?,
    @JsonProperty("carrierData") val carrierData: String?,
    @JsonProperty("trackingState") val trackingState: ApiTrackingState,
) : DatabaseMapper<TrackingEntity> {

    override fun mapToDatabaseEntity(relatedId: String): TrackingEntity {
        // The API state and the stored state are linked only through their string form, so
        // renaming a value on either side changes what fromString receives.
        val state = TrackingState.fromString(trackingState.toString())

        // relatedId becomes the entity's deliveryId. carrierWebUrl is null when links or its item
        // is missing, and carrier and carrierData are not stored.
        return TrackingEntity(
            trackingId = id,
            deliveryId = relatedId,
            estimatedDeliveryDate = estimatedDeliveryDate,
            estimatedDeliveryTimeTo = estimatedDeliveryTimeTo,
            estimatedDeliveryTimeFrom = estimatedDeliveryTimeFrom,
            timestamp = timestamp,
            country = country,
            location = location,
            commonMessage = commonMessage,
            carrierMessage = carrierMessage,
            trackingState = state,
            carrierWebUrl = links?.trackingLinkItem?.href
        )
    }
}
