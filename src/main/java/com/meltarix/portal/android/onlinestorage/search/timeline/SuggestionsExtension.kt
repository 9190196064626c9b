package com.meltarix.portal.android.onlinestorage.search.timeline

import com.meltarix.portal.android.onlinestorage.search.timeline.search.Suggestion

/**
 * Adds what is always offered to a search's suggestions; the search offers nothing beyond them.
 */
class SuggestionsExtension {
    fun appendDefaultSuggestions(suggestions: List<Suggestion>): List<Suggestion> = suggestions
}
