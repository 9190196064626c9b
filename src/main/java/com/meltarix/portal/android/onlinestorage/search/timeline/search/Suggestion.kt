package com.meltarix.portal.android.onlinestorage.search.timeline.search

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.GeoSearch

/**
 * What a timeline search may look for: a text, or a place of the account's photos with their number.
 */
enum class SuggestionType {
    TEXT_SEARCH, COUNTRY, STATE, CITY, STREET, SUBURB;

    companion object {
        @JvmStatic
        fun fromGeoIdName(geoIdName: String): SuggestionType = when (geoIdName) {
            "countryIdName" -> COUNTRY
            "stateIdName" -> STATE
            "cityIdName" -> CITY
            "streetIdName" -> STREET
            "suburbIdName" -> SUBURB
            else -> throw IllegalArgumentException(geoIdName)
        }
    }
}

data class Suggestion(
    val text: String,
    val suggestionType: SuggestionType,
    val suggestionsCount: Int,
    val subTextAddress: String? = null,
    val geoSearches: List<GeoSearch> = emptyList()
) {
    /**
     * Texts and places the user picked are kept for the next search.
     */
    fun keepInHistory(): Boolean = text.isNotBlank()
}

/**
 * Places whose names start with the query come first, then those with more photos.
 */
class SuggestionsComparator(private val query: String) : Comparator<Suggestion> {
    override fun compare(first: Suggestion, second: Suggestion): Int =
        compareBy<Suggestion>({ !it.text.startsWith(query, ignoreCase = true) }, { -it.suggestionsCount })
            .compare(first, second)
}

/**
 * Joins the suggestions of one name and kind into one, and tells places of the same name but
 * another kind apart by their address.
 */
class SuggestionsListCleaner {
    fun mergeAndRenameDuplicates(suggestions: MutableList<Suggestion>): List<Suggestion> {
        val merged = suggestions.groupBy { it.text to it.suggestionType }.values.map { same ->
            same.reduce { all, next ->
                all.copy(suggestionsCount = all.suggestionsCount + next.suggestionsCount,
                    geoSearches = all.geoSearches + next.geoSearches)
            }
        }
        val names = merged.groupingBy { it.text }.eachCount()
        return merged.map {
            if (names.getValue(it.text) > 1 && it.subTextAddress != null) it.copy(text = it.text + ", " + it.subTextAddress) else it
        }
    }
}
