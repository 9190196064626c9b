package com.meltarix.portal.android.mail.trackandtrace.network.responses

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty
import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.ProgressState
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.VisibilityState
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.LocalVisibility
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.OrderEntity
import com.meltarix.portal.android.mail.trackandtrace.network.DatabaseMapper
import java.util.Date

/**
 * One entry of an order list: the order's fields as in OrderResponse, with its shipments inline.
 */
@Keep
data class OrdersWithShipmentsResponse(
    @JsonProperty("id")
    val id: String,
    @JsonProperty("shop")
    val shop: String,
    @JsonProperty("currentProgress")
    val currentProgress: OrderProgress,
    @JsonProperty("visibility")
    val visibility: OrderVisibility,
    @JsonProperty("description")
    val description: String,
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", shape = JsonFormat.Shape.STRING, timezone = "UTC")
    @JsonProperty("creationTime")
    val creationTime: Date,
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", shape = JsonFormat.Shape.STRING, timezone = "UTC")
    @JsonProperty("modificationTime")
    val modificationTime: Date,
    @JsonProperty("mailIds")
    val mailIds: List<String>,
    @JsonProperty("shipments")
    val shipments: List<ShipmentResponse>
) : DatabaseMapper<OrderEntity> {

    /**
     * As OrderResponse.mapToDatabaseEntity: locally visible, shipments not carried into the entity.
     */
    override fun mapToDatabaseEntity(relatedId: String): OrderEntity = OrderEntity(
        id = id,
        accountId = relatedId,
        shop = shop,
        description = description,
        currentProgress = ProgressState.fromString(currentProgress.toString()),
        visibility = VisibilityState.fromString(visibility.toString()),
        mailIds = mailIds.map { MailUid(it) },
        creationTime = creationTime,
        modificationTime = modificationTime,
        localVisibility = LocalVisibility.VISIBLE
    )
}
