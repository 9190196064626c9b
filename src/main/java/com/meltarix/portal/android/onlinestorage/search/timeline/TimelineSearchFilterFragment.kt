/*
 * Shows a timeline search filter panel with photo and video chips and from/to year spinners, and
 * keeps it in step with TimelineSearchFilterViewModel. onViewCreated finds the views, applies the
 * starting visibility, wires listeners that forward clicks and year picks to the view model, and
 * observes its year-range and search-params LiveData so the UI can fill the spinners and mark the
 * current selection. The view model is initialized last, with the saved state and any parameters
 * passed in the arguments. The panel's open/closed state goes into the instance state bundle and
 * is reapplied in onViewStateRestored, which runs after onViewCreated.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.chip.Chip
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.SearchMediaType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection
import javax.inject.Inject

class TimelineSearchFilterFragment : Fragment() {

    companion object {
        /**
         * KEY_SEARCH_VISIBLE is used only in the saved instance state; the other two keys are used
         * only in the fragment arguments.
         */
        private const val KEY_SEARCH_VISIBLE = "KEY_SEARCH_VISIBLE"
        private const val KEY_EXTERNALY_SUPPLIED_SEARCH_PARAMS =
            "KEY_EXTERNALY_SUPPLIED_SEARCH_PARAMS"
        private const val KEY_VISIBLE_BY_DEFAULT = "KEY_VISIBLE_BY_DEFAULT"

        const val TAG = "TimelineSearchDialogFragment"

        /**
         * The search params are stored only when non-null, so initialize receives null if none
         * were passed. visibleByDefault is always stored.
         */
        fun newInstance(
            searchParams: TimelineSearchParams? = null,
            visibleByDefault: Boolean
        ): TimelineSearchFilterFragment {
            return TimelineSearchFilterFragment().apply {
                val args = Bundle()
                if (searchParams != null) {
                    args.putParcelable(
                        KEY_EXTERNALY_SUPPLIED_SEARCH_PARAMS,
                        searchParams
                    )
                }
                args.putBoolean(KEY_VISIBLE_BY_DEFAULT, visibleByDefault)
                arguments = args
            }
        }
    }

    @Inject
    internal lateinit var tracker: Tracker

    @Inject
    internal lateinit var timelineSearchFilterViewModelFactory: TimelineSearchFilterViewModelFactory

    /**
     * This may still be uninitialized when onSaveInstanceState runs without a created view, which
     * is why that method checks isInitialized.
     */
    internal lateinit var timelineSearchContainer: View
    private lateinit var timelineSearchBackground: View
    private lateinit var timelineSearchView: View
    private lateinit var chipPhotos: Chip
    private lateinit var chipVideos: Chip
    private lateinit var spinnerFrom: Spinner
    private lateinit var spinnerTo: Spinner

    private lateinit var viewModel: TimelineSearchFilterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next statement, because the lateinit factory is read
        // there.
        ComponentProvider.getApplicationComponent().inject(this)

        // Passing this scopes the view model to this fragment, so it outlives configuration
        // changes while the views are rebuilt.
        viewModel =
            ViewModelProviders.of(this, timelineSearchFilterViewModelFactory)
                .get(TimelineSearchFilterViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.cloud_timeline_search_dialog_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI(view)
        // Missing arguments mean the panel starts open.
        prepareVisibility(arguments?.getBoolean(KEY_VISIBLE_BY_DEFAULT) ?: true)
        setupListeners()
        observeLiveData()
        // This runs after the observers are registered, so values the view model posts to its
        // LiveData reach the views.
        viewModel.initialize(savedInstanceState, arguments?.getParcelable(KEY_EXTERNALY_SUPPLIED_SEARCH_PARAMS))
    }

    private fun observeLiveData() {
        // A new adapter drops the spinner's earlier selection, so the years from the current
        // params are applied again after both adapters are replaced.
        viewModel.yearRangeLiveData.observe(viewLifecycleOwner, Observer { yearRange ->
            setUpSpinnerData(spinnerFrom, yearRange)
            setUpSpinnerData(spinnerTo, yearRange)
            setFromYearSelection(viewModel.timelineSearchParamsLiveData.value?.fromYear)
            setToYearSelection(viewModel.timelineSearchParamsLiveData.value?.toYear)
        })

        viewModel.timelineSearchParamsLiveData.observe(viewLifecycleOwner, Observer {
            setFromYearSelection(it.fromYear)
            setToYearSelection(it.toYear)
            updateButtonsUIState(mediaType = it.mType)
        })
    }

    internal fun setFromYearSelection(fromYear: Int?) {
        fromYear?.let {
            val spinFrom = spinnerFrom
            // This needs an ArrayAdapter installed by setUpSpinnerData first. getPosition returns
            // -1 when the year is not in the list.
            val index = (spinFrom.adapter as ArrayAdapter<Int>).getPosition(it)
            spinFrom.setSelection(index)
        }
    }

    internal fun setToYearSelection(toYear: Int?) {
        toYear?.let {
            val index = (spinnerTo.adapter as ArrayAdapter<Int>).getPosition(it)
            spinnerTo.setSelection(index)
        } ?: run {
            val spinToCount = spinnerTo.count
            if (spinToCount > 0) {
                spinnerTo.setSelection(spinToCount - 1)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::timelineSearchContainer.isInitialized) {
            outState.putBoolean(KEY_SEARCH_VISIBLE, timelineSearchContainer.visibility == View.VISIBLE)
        }
        // The view model writes its own state into the same bundle, and initialize reads it back
        // on recreation.
        viewModel.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // This only acts when there is a saved bundle, and it overrides the argument-based
        // visibility set in onViewCreated. getBoolean gives false if the key was never written.
        savedInstanceState?.let { prepareVisibility(it.getBoolean(KEY_SEARCH_VISIBLE)) }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Hiding uses INVISIBLE, so the panel still takes up layout space. Posting delays the offset
     * until layout has measured the panel; for example, a height of 300 gives translationY -300,
     * which puts the panel just above its resting place.
     */
    private fun prepareVisibility(visible: Boolean) {
        timelineSearchContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        timelineSearchBackground.alpha = if (visible) 1f else 0f
        timelineSearchView.post {
            timelineSearchView.translationY = if (visible) 0f else -timelineSearchView.height.toFloat()
        }
    }

    private fun initUI(rootView: View) {
        timelineSearchContainer = rootView.findViewById(R.id.timeline_search_container_layout)
        timelineSearchBackground = rootView.findViewById(R.id.timeline_search_background)
        timelineSearchView = rootView.findViewById(R.id.timeline_search_view)
        chipPhotos = rootView.findViewById(R.id.chip_photos)
        chipVideos = rootView.findViewById(R.id.chip_videos)
        spinnerFrom = rootView.findViewById(R.id.spinner_year_from)
        spinnerTo = rootView.findViewById(R.id.spinner_year_to)
    }

    /**
     * The given list backs the adapter directly, and the selection helpers look positions up in
     * it.
     */
    internal fun setUpSpinnerData(spinner: Spinner, years: ArrayList<Int>) {
        spinner.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            years
        )
    }

    private fun setupListeners() {
        timelineSearchBackground.setOnClickListener {
            toggleVisibility()
        }

        // Consume clicks on the search panel so they don't reach the background
        timelineSearchView.setOnClickListener { }

        chipPhotos.setOnClickListener {
            tracker.callTracker(TrackerSection.TIMELINE_FILTER_PHOTO_CLICKED)
            viewModel.togglePhotos()
        }

        chipVideos.setOnClickListener {
            tracker.callTracker(TrackerSection.TIMELINE_FILTER_VIDEO_CLICKED)
            viewModel.toggleVideos()
        }

        // Both spinner listeners also fire after selections made in code by the observers, so the
        // view model also receives years that it supplied itself.
        spinnerFrom.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The adapters only hold Int years, so the cast matches setUpSpinnerData.
                viewModel.fromYearSelected(spinnerFrom.selectedItem as Int)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        spinnerTo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                viewModel.toYearSelected(spinnerTo.selectedItem as Int)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Any state other than VISIBLE counts as hidden, whether INVISIBLE from prepareVisibility or
     * GONE from an earlier hide.
     */
    fun toggleVisibility() {
        if (timelineSearchContainer.visibility == View.VISIBLE) {
            // To hide, the background fades out over 200 ms while the panel slides up by its own
            // height. The container becomes GONE only when the slide ends.
            timelineSearchBackground.animate().setDuration(200).alpha(0f)
            timelineSearchView.animate().translationY(-timelineSearchView.height.toFloat())
                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        timelineSearchContainer.visibility = View.GONE
                    }
                })
        } else {
            // The container must be visible before the animations start, or they would play
            // unseen.
            timelineSearchContainer.visibility = View.VISIBLE
            timelineSearchBackground.animate().setDuration(200).alpha(1f)
            // Clearing the listener stops a hide listener set earlier from making the container
            // GONE after this show finishes. The panel ends at translationY 0.
            timelineSearchView.animate().translationYBy(-timelineSearchView.height.toFloat())
                .translationY(0f).setDuration(200)
                .setListener(null)
        }
    }

    /**
     * At most one chip is selected. Any media type other than PHOTOS or VIDEOS leaves both chips
     * unselected.
     */
    private fun updateButtonsUIState(mediaType: SearchMediaType) {
        chipPhotos.isSelected = mediaType == SearchMediaType.PHOTOS
        chipVideos.isSelected = mediaType == SearchMediaType.VIDEOS
    }
}
