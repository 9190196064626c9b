/*
 * Jackson builds this value through the annotated constructor from the JSON keys convertURI and
 * at-hint, and either one may be null.
 */
package com.meltarix.portal.android.lib.mobilecontext.services

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class OpenOfficeViewerContext @JsonCreator constructor(
    @JsonProperty("convertURI") val convertUri: String?,
    @JsonProperty("at-hint") val atHint: String?
)
