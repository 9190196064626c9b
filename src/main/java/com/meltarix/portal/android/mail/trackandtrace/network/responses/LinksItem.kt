/*
 * A single JSON link object carrying only its href string.
 */
package com.meltarix.portal.android.mail.trackandtrace.network.responses

import com.fasterxml.jackson.annotation.JsonProperty

data class LinksItem(
        @JsonProperty("href")
        val href: String)
