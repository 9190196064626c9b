package com.meltarix.portal.android.mail.trackandtrace.network.responses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Holds only the next-page link, which is declared non-null.
 */
class Links(@JsonProperty("next") val next: NextLink)
