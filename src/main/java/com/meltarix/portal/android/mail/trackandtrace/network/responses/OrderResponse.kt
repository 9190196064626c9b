/*
 * Maps one order of the v2 JSON onto an OrderEntity. Jackson fills the fields by their JSON names
 * and reads both timestamps as UTC strings with milliseconds and a trailing Z. mapToDatabaseEntity
 * then adds the caller's account id, which the JSON does not carry.
 */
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

@Keep
data class OrderResponse(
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
    @JsonProperty("shipmentIds")
    val shipmentIds: List<String>
) : DatabaseMapper<OrderEntity> {

    override fun mapToDatabaseEntity(relatedAccountId: String): OrderEntity {
        // Conversion goes through OrderProgress's string form, so its toString output must be a
        // value ProgressState.fromString accepts.
        val progress = ProgressState.fromString(currentProgress.toString())
        // The visibility on the right is still the OrderVisibility property; the local shadows it
        // only from the next line.
        val visibility = VisibilityState.fromString(visibility.toString())
        val mails = mailIds.map { MailUid(it) }
        // shipmentIds are not copied, and every mapped entity starts with LocalVisibility.VISIBLE
        // whatever its server visibility.
        return OrderEntity(
            id = id,
            accountId = relatedAccountId,
            shop = shop,
            description = description,
            currentProgress = progress,
            visibility = visibility,
            mailIds = mails,
            creationTime = creationTime,
            modificationTime = modificationTime,
            localVisibility = LocalVisibility.VISIBLE
        )
    }
}
