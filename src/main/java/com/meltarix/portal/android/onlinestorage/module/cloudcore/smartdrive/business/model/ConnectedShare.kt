package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A share of another owner that is connected to the account: what it shares, until when, whether it
 * asks for a PIN (the service tells, it is not sent), and 1 in doesNotExistAnymore once it is gone or expired.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ConnectedShare(
    val ownerId: String,
    val shareHash: String,
    val name: String = "",
    val resourceType: String? = null,
    val shareExpirationMillis: Long? = null,
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY) val hasPin: Boolean = false,
    val doesNotExistAnymore: Long = 0L
)
