package com.meltarix.portal.android.onlinestorage.push

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

/**
 * A push message of the cloud service: its type, the account it is for and its data.
 */
class CloudEventData(
    val dataType: String? = null,
    @JsonProperty("onlinestorageServiceId") val osServiceId: String? = null,
    val data: JsonNode? = null
)
