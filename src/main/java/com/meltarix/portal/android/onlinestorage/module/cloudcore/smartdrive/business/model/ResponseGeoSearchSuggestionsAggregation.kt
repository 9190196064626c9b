package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A place the service knows: its id, name and the address it lies in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OsmLocation(val id: String = "", val name: String = "", val address: String? = null)

/**
 * A place and the number of photos taken there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OsmLocationAndCount(val osmLocation: OsmLocation = OsmLocation(), val count: Int = 0)

/**
 * The places matching a search's text, by kind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ResponseGeoSearchSuggestionsAggregation(
    val countryQuery: List<OsmLocationAndCount> = emptyList(),
    val stateQuery: List<OsmLocationAndCount> = emptyList(),
    val cityQuery: List<OsmLocationAndCount> = emptyList(),
    val streetQuery: List<OsmLocationAndCount> = emptyList(),
    val suburbQuery: List<OsmLocationAndCount> = emptyList()
)
