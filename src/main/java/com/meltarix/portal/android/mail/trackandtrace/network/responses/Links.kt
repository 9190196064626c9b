package com.meltarix.portal.android.mail.trackandtrace.network.responses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Holds only the next-page link; the last page may leave it out.
 */
class Links(@JsonProperty("next") val next: NextLink?)
