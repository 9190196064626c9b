/*
 * Pairs a push token with its registration time, both mapped to same-named JSON fields for Jackson
 * reading and writing.
 */
package com.meltarix.portal.android.onlinestorage.config

import com.fasterxml.jackson.annotation.JsonProperty

data class PushRegistrationDetails(

    @JsonProperty("registeredAt")
    @get:JsonProperty("registeredAt")
    val registeredAt: Long,

    @JsonProperty("pushToken")
    @get:JsonProperty("pushToken")
    val pushToken: String
)
