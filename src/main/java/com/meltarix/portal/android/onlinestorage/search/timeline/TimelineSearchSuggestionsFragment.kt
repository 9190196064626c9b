/*
 * Search screen behind the toolbar's SearchView: every text change asks
 * TimelineSearchSuggestionsViewModel for suggestions, which arrive through LiveData into a
 * RecyclerView adapter. With an empty phrase the list counts as history, so each row shows a
 * remove button. A picked suggestion opens TimelineSearchResultsActivity directly. A submitted
 * query goes to the view model, which answers with params on showSearchResultLiveData that then
 * open the results.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.LocationType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams
import com.meltarix.portal.android.onlinestorage.search.ActionbarSearchViewSetup
import com.meltarix.portal.android.onlinestorage.search.timeline.search.Suggestion
import com.meltarix.portal.android.onlinestorage.search.timeline.search.SuggestionType

/**
 * The timeline search: what the user types in the toolbar brings the places of their photos that
 * match, an empty field the searches made before (each removable); picking one or submitting the
 * text opens the results.
 */
class TimelineSearchSuggestionsFragment : Fragment(), SearchView.OnQueryTextListener {

    private lateinit var viewModel: TimelineSearchSuggestionsViewModel
    /**
     * The adapter lives as long as the fragment, so it keeps its list when only the view is
     * rebuilt.
     */
    private val adapter = SuggestionsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its search phrase survive configuration
        // changes; initialize runs on each onCreate.
        viewModel = ViewModelProvider(this, ComponentProvider.getApplicationComponent().timelineSearchSuggestionsViewModelFactory)
            .get(TimelineSearchSuggestionsViewModel::class.java)
        viewModel.initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cloud_fragment_timeline_search_suggestions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.suggestions_list)!!
        val loading = view.findViewById<View>(R.id.loading)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Hooks this fragment into the activity's toolbar search view as its query listener.
        ActionbarSearchViewSetup.setupSearchView(requireActivity(), this, getString(R.string.cloud_timeline_search_hint))
        // The same list counts as history when the phrase is empty and as place matches otherwise;
        // this flag decides whether rows get remove buttons.
        viewModel.suggestionsLiveData.observe(viewLifecycleOwner) { adapter.submit(it, viewModel.searchPhrase.isEmpty()) }
        viewModel.showLoadingLiveData.observe(viewLifecycleOwner) { loading.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.cloud_content_load_failure, Toast.LENGTH_SHORT).show()
        }
        // Results of a submitted query are titled with their own search text and marked as not
        // coming from a suggestion.
        viewModel.showSearchResultLiveData.observe(viewLifecycleOwner) { showResults(it, false, it.text) }
        // Asks again for the current phrase, so a rebuilt view is filled at once.
        viewModel.searchSuggestions(viewModel.searchPhrase)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        viewModel.searchSuggestions(newText)
        // Returning true tells the SearchView the change is handled.
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        viewModel.onQuerySubmitted(query)
        // Returning true keeps the SearchView from running its default search action.
        return true
    }

    private fun onSuggestionClicked(suggestion: Suggestion) {
        viewModel.onQuerySelected(suggestion)
        // A suggestion without geo searches becomes a text search for its text. One with geo
        // searches searches only by those places, with empty text. Either way the title is the
        // suggestion's text.
        showResults(TimelineSearchParams(text = if (suggestion.geoSearches.isEmpty()) suggestion.text else "",
            geoSearches = suggestion.geoSearches), true, suggestion.text)
    }

    private fun showResults(params: TimelineSearchParams, fromSuggestion: Boolean, title: String) {
        TimelineSearchResultsActivity.startActivity(requireContext(), params, fromSuggestion, title)
    }

    /**
     * Inner, so that rows can reach the fragment's view model and click handler.
     */
    private inner class SuggestionsAdapter : RecyclerView.Adapter<SuggestionViewHolder>() {
        private var suggestions: List<Suggestion> = emptyList()
        private var isHistory = false

        fun submit(suggestions: List<Suggestion>, isHistory: Boolean) {
            this.suggestions = suggestions
            this.isHistory = isHistory
            // The whole list is rebound, since both the items and the history flag may have
            // changed.
            notifyDataSetChanged()
        }

        override fun getItemCount() = suggestions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SuggestionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cloud_item_timeline_suggestion, parent, false))

        override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) =
            holder.bind(suggestions[position], isHistory)
    }

    private inner class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.suggestion_text)!!
        private val subText: TextView = view.findViewById(R.id.suggestion_subtext)!!
        private val count: TextView = view.findViewById(R.id.suggestion_count)!!
        private val remove: View = view.findViewById(R.id.suggestion_remove)!!

        fun bind(suggestion: Suggestion, isHistory: Boolean) {
            text.text = suggestion.text
            subText.text = suggestion.subTextAddress
            // A count of zero or less clears the field instead of showing a number.
            count.text = if (suggestion.suggestionsCount > 0) suggestion.suggestionsCount.toString() else null
            remove.visibility = if (isHistory) View.VISIBLE else View.GONE
            // Listeners are set on every bind, because a recycled holder would otherwise act on
            // the suggestion it showed before.
            remove.setOnClickListener { viewModel.onRemoveFromHistory(suggestion) }
            itemView.setOnClickListener { onSuggestionClicked(suggestion) }
        }
    }

    companion object {
        /**
         * Maps each place suggestion type to the location type of the same name; types not listed
         * have no entry.
         */
        @JvmField
        val SUGGESTION_TYPE_TO_LOCATION_TYPE: Map<SuggestionType, LocationType> = mapOf(
            SuggestionType.COUNTRY to LocationType.COUNTRY,
            SuggestionType.STATE to LocationType.STATE,
            SuggestionType.CITY to LocationType.CITY,
            SuggestionType.STREET to LocationType.STREET,
            SuggestionType.SUBURB to LocationType.SUBURB
        )

        @JvmStatic
        fun newInstance(): Fragment = TimelineSearchSuggestionsFragment()
    }
}
