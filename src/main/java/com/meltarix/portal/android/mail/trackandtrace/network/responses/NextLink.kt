package com.meltarix.portal.android.mail.trackandtrace.network.responses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The link to the next page of a list; href is null on the last page.
 */
data class NextLink(
        @JsonProperty("href")
        val href: String?)
