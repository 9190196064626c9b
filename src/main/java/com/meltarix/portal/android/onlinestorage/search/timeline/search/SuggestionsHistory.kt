/*
 * Keeps an account's timeline search history as one JSON array string under a single key of that
 * account's preferences. getAll parses the array into suggestions. add and remove read the list
 * through getAll, change it and write it back whole through store. The three are synchronized on
 * the history object, so their read-change-write steps on one instance do not interleave.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.search

import android.content.Context
import android.content.SharedPreferences
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.GeoSearch
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.LocationType
import org.json.JSONArray
import org.json.JSONObject

/**
 * The searches an account made, oldest first; a search made again moves to the end, and only the
 * last ten are kept.
 */
class SuggestionsHistory(private val preferences: SharedPreferences) {

    @Synchronized
    fun getAll(): List<Suggestion> {
        // A missing key reads as an empty array, so a new account starts with no history; an entry
        // with an unknown type name makes valueOf throw.
        val stored = JSONArray(preferences.getString(KEY_HISTORY, "[]"))
        return (0 until stored.length()).map { index ->
            stored.getJSONObject(index).let { json ->
                val geo = json.getJSONArray("geoSearches")
                // A null address is stored as an empty string, and optString's empty result turns
                // back into null here.
                Suggestion(json.getString("text"), SuggestionType.valueOf(json.getString("type")), json.getInt("count"),
                    json.optString("address").ifEmpty { null },
                    (0 until geo.length()).map { geo.getJSONObject(it) }
                        .map { GeoSearch(LocationType.valueOf(it.getString("type")), it.getString("id")) })
            }
        }
    }

    /**
     * Example: with ten entries and A first, adding A again drops the old A and appends the new
     * one, still ten; adding a new B instead drops the oldest.
     */
    @Synchronized
    fun add(suggestion: Suggestion) = store(getAll().filter { !it.isSameSearchAs(suggestion) }.plus(suggestion).takeLast(MAX_SIZE))

    /**
     * Count and address are ignored, and places are compared by type and id only.
     */
    private fun Suggestion.isSameSearchAs(other: Suggestion) =
        text == other.text && suggestionType == other.suggestionType &&
            geoSearches.map { it.locationType to it.id } == other.geoSearches.map { it.locationType to it.id }

    /**
     * Uses full equality, so the count and address must match too, unlike add.
     */
    @Synchronized
    fun remove(suggestion: Suggestion) = store(getAll().filter { it != suggestion })

    private fun store(suggestions: List<Suggestion>) {
        val json = JSONArray()
        suggestions.forEach { suggestion ->
            json.put(JSONObject().put("text", suggestion.text).put("type", suggestion.suggestionType.name)
                .put("count", suggestion.suggestionsCount).put("address", suggestion.subTextAddress ?: "")
                .put("geoSearches", JSONArray(suggestion.geoSearches.map {
                    JSONObject().put("type", it.locationType.name).put("id", it.id)
                })))
        }
        preferences.edit().putString(KEY_HISTORY, json.toString()).apply()
    }

    private companion object {
        const val KEY_HISTORY = "history"
        const val MAX_SIZE = 10
    }
}

/**
 * Each account's search history, in preferences of its own.
 */
class SuggestionsHistoryProvider(private val context: Context) {
    /**
     * Each call makes a new SuggestionsHistory, so calls for the same account do not share a lock.
     */
    fun getSuggestionHistoryFor(accountId: AccountId): SuggestionsHistory =
        SuggestionsHistory(context.getSharedPreferences("cloud_timeline_search_" + accountId.value, Context.MODE_PRIVATE))
}
