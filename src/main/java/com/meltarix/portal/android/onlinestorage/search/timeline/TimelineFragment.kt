/*
 * Shows a paged photo grid, either the regular timeline or a set of search results, and passes
 * user actions to TimelineViewModel. onCreate injects dependencies and reads the type, bottom
 * padding and search params from the arguments. onCreateView then builds the list (adapter, grid
 * layout manager, selection tracker, fast scroller) and the action mode, restores saved state, and
 * only after that gets the view model and subscribes to its LiveData. Through those observers the
 * view model drives the list, the empty and loading states, dialogs and activity launches, while
 * the fragment sends scroll, refresh, menu and selection events back to it. Scroll position,
 * selection, search params, monitoring data and orientation go into the saved-state bundle and are
 * read back when the fragment is recreated.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_OPEN_DOCUMENT
import android.content.Intent.CATEGORY_OPENABLE
import android.content.Intent.EXTRA_ALLOW_MULTIPLE
import android.content.Intent.EXTRA_STREAM
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.createChooser
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.futuremind.recyclerviewfastscroll.FastScroller
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.meltarix.android.pcl.model.PCLMessage
import com.meltarix.android.pcl.ui.PCLActionExecutorProvider
import com.meltarix.android.pcl.ui.PCLItemView
import com.meltarix.portal.android.lib.moduleintegrator.host.HostActivityApi
import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi
import com.meltarix.portal.android.lib.moduleintegrator.host.model.GenericBreadcrumb
import com.meltarix.portal.android.lib.util.Optional
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.activity.ResourceBrowserActivity
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity
import com.meltarix.portal.android.onlinestorage.adapter.selection.CloudSelectionTracker
import com.meltarix.portal.android.onlinestorage.adapter.selection.SelectionChecker
import com.meltarix.portal.android.onlinestorage.adapter.selection.SelectionItemDetailsLookup
import com.meltarix.portal.android.onlinestorage.adapter.selection.SelectionSwipeRefreshCoordinator
import com.meltarix.portal.android.onlinestorage.advertising.pcl.OnlineStoragePclActionExecutor
import com.meltarix.portal.android.onlinestorage.advertising.pcl.PclDisplayer
import com.meltarix.portal.android.onlinestorage.crashtracking.CrashInfo
import com.meltarix.portal.android.onlinestorage.fragment.HostTabSelectionListener
import com.meltarix.portal.android.onlinestorage.fragment.OptionsMenuGuardian
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogFragment
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameError
import com.meltarix.portal.android.onlinestorage.fragment.navigation.Tagable
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.EmptyStateAnimation
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.EmptyStateViewManager
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.FileHandler
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.FilesActionMode
import com.meltarix.portal.android.onlinestorage.glide.FastScrollRecyclerViewPreloader
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.glide.OkHttpGlideModule
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.looksmigration.ColoredSnackbar
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadUiState
import com.meltarix.portal.android.onlinestorage.mediabrowser.MediaBrowserActivity
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.ScrollPosition
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams
import com.meltarix.portal.android.onlinestorage.modules.HostBuildConfig
import com.meltarix.portal.android.onlinestorage.monitoring.categories.timeline.TimelineMonitoring
import com.meltarix.portal.android.onlinestorage.monitoring.categories.timeline.TimelineMonitoringRawData
import com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutouploadPreferencesActivity
import com.meltarix.portal.android.onlinestorage.search.LoadingState
import com.meltarix.portal.android.onlinestorage.search.LoadingState.DONE
import com.meltarix.portal.android.onlinestorage.search.LoadingState.EMPTY
import com.meltarix.portal.android.onlinestorage.search.LoadingState.Error
import com.meltarix.portal.android.onlinestorage.search.LoadingState.LOADING
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineType.TIMELINE_REGULAR
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineType.TIMELINE_SEARCH
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ResourceLight
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineItem
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelinePagedAdapter
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.TimelineSectionWithStatusViewHolder
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ViewHolderDrawableLoader
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.scrollbar.LegendOverlayView
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.scrollbar.LegendState
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.selection.TimelineItemKeyProvider
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.selection.TimelineSelectionTracker
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.toResource
import com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight.TimelineSearchSpotlightOverlay
import com.meltarix.portal.android.onlinestorage.shares.detail.ShareDetailActivity
import com.meltarix.portal.android.onlinestorage.shares.picker.SharingPickerActivity
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.ITEM_COPY
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.ITEM_DELETE
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.ITEM_MOVE
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.ITEM_RENAME
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.SHARE_EDIT_SHARE_CLICKED
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.TIMELINE_FAST_SCROLL_USED
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.TIMELINE_SCROLL_USED
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection.UPLOAD_NEW_MANUAL_DOCUMENT
import com.meltarix.portal.android.onlinestorage.utils.CloudSnackbar
import com.meltarix.portal.android.onlinestorage.utils.ExceptionHelper
import com.meltarix.portal.android.onlinestorage.utils.HostHelper
import com.meltarix.portal.android.onlinestorage.utils.IntentResolver
import com.meltarix.portal.android.onlinestorage.utils.SnackbarModel
import com.meltarix.portal.android.onlinestorage.utils.SystemPermission
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.DevicePerformanceIndicator
import com.meltarix.portal.android.onlinestorage.utils.getOrDefault
import com.meltarix.portal.android.onlinestorage.utils.resolveColorAttribute
import com.meltarix.portal.android.onlinestorage.widget.SwipeRefreshLayoutFixedEmptyView
import com.meltarix.portal.android.onlinestorage.widget.scrollbar.CustomScrollerViewProvider
import com.meltarix.portal.android.onlinestorage.widget.scrollbar.OnGrabListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlin.properties.Delegates

import timber.log.Timber

/**
 * Implements the FilesActionMode callback and action interfaces, so the action mode can ask which
 * operations are enabled and can report menu clicks and selection changes here; the spotlight
 * overlay callback leads to the same view model search start as the search menu item.
 */
class TimelineFragment : Fragment(),
        FilesActionMode.Callback,
        FilesActionMode.Action,
        HostTabSelectionListener,
        PCLActionExecutorProvider,
        Tagable,
        TimelineSearchSpotlightOverlay.Callback {

    /**
     * Main-thread handler used only by setListState to delay empty and loading views. Every call
     * first removes all of its pending posts, so only the most recent state is applied.
     */
    private val emptyViewDebounceHandler = Handler(Looper.getMainLooper())

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshView: SwipeRefreshLayoutFixedEmptyView
    private lateinit var emptyStateViewManager: EmptyStateViewManager

    /**
     * Created in onCreateView after initializeList, because its constructor takes the selection
     * tracker built there.
     */
    private lateinit var timelineActionMode: FilesActionMode<ResourceLight>
    /**
     * Wraps an androidx SelectionTracker whose keys are stored as strings; the adapter's
     * SelectionChecker and the menu actions read the selection from it.
     */
    internal lateinit var selectionTracker: CloudSelectionTracker<ResourceLight>

    /**
     * Comes from the arguments in onCreate and may be replaced by the saved copy in restoreView.
     * It is passed to the view model on initialize and saved again in onSaveInstanceState when
     * non-null.
     */
    private var timelineSearchParams: TimelineSearchParams? = null
    /**
     * Read from saved state and used once: scrollListToRestoredPosition applies it and then sets
     * it to null, so later calls do nothing.
     */
    private var restoredScrollPosition: ScrollPosition? = null
    /**
     * Assigned outside the code shown here; scrollToTopIfNeeded acts only when it is non-null and
     * its position is 0.
     */
    internal var previousScrollPosition: ScrollPosition? = null

    /**
     * Set in onAttach only when the activity implements HostActivityApi. While it is null, toolbar
     * setup, title updates and drawer or bottom-navigation changes are skipped.
     */
    internal var hostActivityApi: HostActivityApi? = null
    /**
     * Orientation recorded in onPause and in saved state; isResumedWithoutOrientationChange
     * compares it with the current configuration.
     */
    private var lastKnownOrientation = 0

    private lateinit var fragmentRoot: CoordinatorLayout
    private lateinit var timelineType: TimelineType
    /**
     * Delegates.notNull throws if this is read before being set. onCreate assigns it from the
     * arguments, and that runs before onCreateView reads it for the root padding.
     */
    private var paddingBottom: Int by Delegates.notNull()

    internal lateinit var timelineViewModel: TimelineViewModel

    /**
     * Built in setupAdapter. It must exist before setupRecyclerView, setupSelectionTracker and
     * getRecyclerViewPreloader run, because each of them takes it.
     */
    internal lateinit var adapterTimeline: TimelinePagedAdapter

    @Inject
    internal lateinit var onlineStorageAccountManager: OnlineStorageAccountManager

    @Inject
    internal lateinit var tracker: Tracker

    @Inject
    internal lateinit var timelineViewModelFactoryWrapper: TimelineViewModelFactoryWrapper

    @Inject
    internal lateinit var fileHandler: FileHandler

    @Inject
    internal lateinit var systemPermission: SystemPermission

    @Inject
    internal lateinit var onlineStoragePclActionExecutor: OnlineStoragePclActionExecutor

    @Inject
    internal lateinit var pclDisplayer: PclDisplayer

    @Inject
    internal lateinit var exceptionHelper: ExceptionHelper

    @Inject
    internal lateinit var devicePerformanceIndicator: DevicePerformanceIndicator

    @Inject
    internal lateinit var timelineMonitoring: TimelineMonitoring

    @Inject
    internal lateinit var autoUploadUiState: AutoUploadUiState

    @Inject
    internal lateinit var hostApi: HostApi

    @Inject
    internal lateinit var cloudSnackbar: CloudSnackbar

    /**
     * Assigned in every onStart and disposed in every onStop, so the auto-upload subscription
     * lives only while the fragment is started.
     */
    private lateinit var backupStateDisposable: Disposable

    private lateinit var scrollbarLegendOverlay: LegendOverlayView

    /**
     * Counters for this screen's session: fast-scroll uses and total media count, also handed to
     * the Glide request builder provider. It survives recreation through the bundle and is
     * reported in onDestroy for the regular timeline only.
     */
    internal lateinit var timelineMonitoringRawData: TimelineMonitoringRawData

    /**
     * One-shot flags so each scroll tracker event fires at most once per resumed period; onPause
     * resets both.
     */
    private var scrollPixelTracked = false
    private var fastScrollPixelTracked = false

    /**
     * Fast scroller attached to the grid in setupScrollbar; its grab and release callbacks toggle
     * preloading and the legend overlay.
     */
    private lateinit var scrollbar: FastScroller
    private lateinit var fabTimelineShare: FloatingActionButton
    private lateinit var fabTimelineUpload: FloatingActionButton
    private lateinit var pclItemView: PCLItemView

    /**
     * Runs in onCreateView after the selection tracker and action mode exist and before the view
     * model is created, so initialize receives any restored search params. updateActionMode is
     * called only after the selection has been restored from the bundle.
     */
    private fun restoreView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            selectionTracker.onRestoreInstanceState(savedInstanceState)
            if (savedInstanceState.containsKey(KEY_SCROLL_POSITION)) {
                restoredScrollPosition = savedInstanceState.getParcelable(KEY_SCROLL_POSITION)
            }
            if (savedInstanceState.containsKey(KEY_TIMELINE_SEARCH_PARAMS)) {
                timelineSearchParams = savedInstanceState.getParcelable(KEY_TIMELINE_SEARCH_PARAMS)
            }

            timelineActionMode.updateActionMode()
        }
    }

    /**
     * Must run before initializeList, whose setup steps use recyclerView, swipeRefreshView and
     * scrollbar.
     */
    private fun bindView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        swipeRefreshView = view.findViewById(R.id.pull_refresh_list)
        fragmentRoot = view.findViewById(R.id.container_layout)
        scrollbar = view.findViewById(R.id.fastscroll)
        fabTimelineShare = view.findViewById(R.id.fab_timeline_action_share)
        fabTimelineUpload = view.findViewById(R.id.fab_timeline_action_upload)
        pclItemView = view.findViewById(R.id.pcl_item_view)
        scrollbarLegendOverlay = view.findViewById(R.id.scrollbar_overlay)
    }

    /**
     * Keeps a reference to the host only when the attaching context implements HostActivityApi;
     * for other hosts the field stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HostActivityApi) {
            hostActivityApi = context
        }
    }

    /**
     * Order matters here: the views are bound, the list and selection tracker are built, the
     * action mode is created over that tracker, saved state is restored, and only then is the view
     * model initialized and observed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)

        val view = inflater.inflate(R.layout.cloud_fragment_timeline, container, false)

        // Only the bottom padding is replaced, with the argument value; the other sides keep the
        // layout's padding.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom)
        bindView(view)
        // In the host, the timeline's own toolbar is the action bar that carries its title and
        // options menu.
        hostActivityApi?.let {
            // The toolbar is shown and set as the support action bar only when a HostActivityApi
            // host exists; the cast requires that activity to be an AppCompatActivity.
            val toolbar = view.findViewById<Toolbar>(R.id.cloud_toolbar)
            toolbar.visibility = View.VISIBLE
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
        }

        fabTimelineUpload.setOnClickListener { startFileChooserIntentForUpload() }
        fabTimelineShare.setOnClickListener { quickShare() }

        // Builds adapter, layout manager, selection tracker and scrollbar. The refresh listener
        // and scroll callbacks it installs read timelineViewModel only when they fire, which is
        // after this method has assigned it.
        initializeList()

        emptyStateViewManager = EmptyStateViewManager(view)

        // A search timeline starts with the loading view at once; the regular timeline waits for
        // the first state from the view model.
        if (timelineType == TIMELINE_SEARCH) {
            setLoadingState()
        }

        timelineActionMode = FilesActionMode(activity, selectionTracker, tracker, callback = this, action = this)
        timelineActionMode.initializeActionModeListener()

        restoreView(savedInstanceState)

        // The view model is scoped to this fragment and its factory is chosen by timelineType. The
        // first argument to initialize is true only on a fresh creation, not when saved state
        // exists.
        timelineViewModel = ViewModelProviders.of(this, timelineViewModelFactoryWrapper.getViewModelFactory(timelineType)).get(TimelineViewModel::class.java)
        timelineViewModel.initialize(savedInstanceState == null, timelineType, timelineSearchParams)
        observeViewModel()
        return view
    }

    /**
     * For the regular timeline, OptionsMenuGuardian decides whether a menu may be added at all. A
     * search timeline always gets the search menu, and any other type gets no menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (timelineType == TIMELINE_REGULAR && !OptionsMenuGuardian.isAllowedToAddOptionsMenu(this, hostApi.isAllInOne)) {
            return
        }
        if (timelineType == TIMELINE_REGULAR) {
            inflater.inflate(R.menu.cloud_menu_timeline_default, menu)
        } else if (timelineType == TIMELINE_SEARCH) {
            inflater.inflate(R.menu.cloud_menu_timeline_search, menu)
        }
    }

    /**
     * Injection runs first because every later lifecycle method uses injected fields. The
     * arguments default to the regular timeline with zero bottom padding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ComponentProvider.getApplicationComponent().inject(this)

        timelineType = arguments.getOrDefault(KEY_TIMELINE_TYPE, TIMELINE_REGULAR)
        paddingBottom = arguments.getOrDefault(KEY_PADDING_BOTTOM, 0)

        if (arguments?.containsKey(KEY_TIMELINE_SEARCH_PARAMS) == true) {
            // Search params are read from the arguments only when the key is present, otherwise
            // the field stays null.
            timelineSearchParams = arguments?.getParcelable<TimelineSearchParams>(KEY_TIMELINE_SEARCH_PARAMS)!!
        }

        // With no saved state, the defaults are a fresh TimelineMonitoringRawData and the current
        // orientation, which makes isResumedWithoutOrientationChange true on first launch.
        timelineMonitoringRawData = savedInstanceState.getOrDefault(TIMELINE_MONITORING_RAW_DATA, TimelineMonitoringRawData())
        lastKnownOrientation = savedInstanceState.getOrDefault(LAST_KNOWN_ORIENTATION, resources.configuration.orientation)
    }

    /**
     * The adapter is created before the RecyclerView is configured because the span lookup and
     * preloader use it. The selection tracker is built after the RecyclerView has its adapter. The
     * coordinator is set up last so it gets the finished tracker, RecyclerView and refresh layout.
     */
    private fun initializeList() {
        setupPullToRefreshView()
        val gridLayoutManager = createGridLayoutManager()
        setupAdapter()

        setupRecyclerView(gridLayoutManager)

        setupSelectionTracker()

        setupScrollbar(gridLayoutManager)
        SelectionSwipeRefreshCoordinator(selectionTracker, recyclerView, swipeRefreshView).coordinate()
    }

    /**
     * The androidx builder needs a RecyclerView with an adapter, a key provider over
     * adapterTimeline and an item details lookup. TAG is the selection id, which separates this
     * tracker's saved state inside the bundle.
     */
    private fun setupSelectionTracker() {
        selectionTracker = TimelineSelectionTracker(
            SelectionTracker.Builder(
                TAG,
                recyclerView,
                TimelineItemKeyProvider(adapterTimeline),
                SelectionItemDetailsLookup(recyclerView),
                StorageStrategy.createStringStorage()
            ).build(),
            adapterTimeline
        )
    }

    /**
     * Caches 20 off-screen item views and turns off item animations, so paged diffs are applied
     * without animations. The scroll listener passes the first visible adapter position and
     * vertical delta to the view model, and skips callbacks where no position is visible
     * (NO_POSITION, for example an empty list).
     */
    private fun setupRecyclerView(gridLayoutManager: GridLayoutManager) {
        recyclerView.setItemViewCacheSize(20)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapterTimeline
        recyclerView.addOnScrollListener(getRecyclerViewPreloader())

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val index = gridLayoutManager.findFirstVisibleItemPosition()
                if (RecyclerView.NO_POSITION != index) {
                    timelineViewModel.onListScrolled(index, dy)
                    maybeTrackScroll(dy)
                }
            }
        })
    }

    /**
     * Fires TIMELINE_SCROLL_USED once. Callbacks with dy 0, which RecyclerView sends after layout
     * passes, do not count as a user scroll.
     */
    private fun maybeTrackScroll(scrollDelta: Int) {
        if (!scrollPixelTracked && scrollDelta != 0) {
            tracker.callTracker(TIMELINE_SCROLL_USED)
            scrollPixelTracked = true
        }
    }

    /**
     * The SelectionChecker returns true only for Resource items selected in the tracker; section
     * and footer items are never reported as selected. It reads selectionTracker when it is
     * called, and that field is assigned later in initializeList.
     */
    private fun setupAdapter() {
        ListGlideRequestBuilderProvider(
                this,
                R.drawable.cloud_shape_timeline_gray_background,
                R.dimen.cloud_timeline_grid_thumb_size,
                R.dimen.cloud_timeline_grid_radius,
                devicePerformanceIndicator.isHighPerformingDevice,
                timelineMonitoringRawData
        ).let { requestBuilderProvider ->
            ViewHolderDrawableLoader(requireContext()).let { drawableLoader ->

                val itemClickListener = TimelineItemClickListener(this)

                // The adapter receives the click listener, drawable loader, Glide request builder
                // provider, selection checker, cloud-icon listener, timeline type and context.
                adapterTimeline = TimelinePagedAdapter(
                        itemClickListener,
                        drawableLoader,
                        requestBuilderProvider,
                        object : SelectionChecker<TimelineItem> {
                            override fun isSelected(item: TimelineItem): Boolean {
                                return if (item is TimelineItem.Resource) {
                                    selectionTracker.isSelected(item.resource)
                                } else {
                                    false
                                }
                            }
                        },
                        object : TimelineSectionWithStatusViewHolder.OnCloudClickedListener {
                            // A tap on the cloud icon in a section header opens BackupDialog in
                            // the child fragment manager, tagged with its class name.
                            override fun onCloudClicked() = BackupDialog.newInstance().show(childFragmentManager, BackupDialog::class.java.name)
                        },
                        timelineType,
                        requireContext()
                )

            }

        }
        // Stable ids let RecyclerView match items across changes. Each finished diff triggers
        // scrollToTopIfNeeded, and the observer stops when the view lifecycle ends.
        adapterTimeline.setHasStableIds(true)
        adapterTimeline.diffDoneLiveData.observe(viewLifecycleOwner, Observer { scrollToTopIfNeeded() })
    }

    /**
     * Section and footer items span the whole row and every other item takes one cell. For
     * example, with 4 columns, a section followed by 6 photos fills one full row and then rows of
     * 4 and 2 cells.
     */
    private fun createGridLayoutManager(): GridLayoutManager {
        val numberOfColumns = resources.getInteger(R.integer.cloud_grid_span_photos)
        return TimelineGridLayoutManager(activity, numberOfColumns)
        .also { gridLayoutManager ->
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapterTimeline.getItem(position)) {
                        is TimelineItem.Section -> gridLayoutManager.spanCount
                        is TimelineItem.Footer -> gridLayoutManager.spanCount
                        else -> 1
                    }
                }
            }
            // Span index caching saves recomputing span positions while scrolling long lists, and
            // item prefetch lets the layout manager bind upcoming rows ahead of time.
            gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
            gridLayoutManager.isItemPrefetchEnabled = true
        }

    }

    /**
     * Grabbing the handle turns off adapter preloading and fades the date legend in. Releasing it
     * turns preloading back on, fades the legend out and counts one fast-scroll use for
     * monitoring.
     */
    private fun setupScrollbar(layoutManager: LinearLayoutManager) {
        val viewProvider = CustomScrollerViewProvider(object : OnGrabListener {
            override fun onHandleReleased() {
                adapterTimeline.setPreloadEnabled(true)
                scrollbarLegendOverlay.animate().alpha(0.0f)
                timelineMonitoringRawData.numberTimesFastScrollUsed++
            }

            override fun onHandleGrabbed() {
                adapterTimeline.setPreloadEnabled(false)
                scrollbarLegendOverlay.animate().alpha(1.0f)
                maybeTrackFastScroll()
            }
        })
        scrollbar.setViewProvider(viewProvider)
        scrollbar.setRecyclerView(recyclerView)
        scrollbar.setLinearLayoutManager(layoutManager)
    }

    /**
     * Sends TIMELINE_FAST_SCROLL_USED at most once until onPause resets the flag.
     */
    private fun maybeTrackFastScroll() {
        if (!fastScrollPixelTracked) {
            tracker.callTracker(TIMELINE_FAST_SCROLL_USED)
            fastScrollPixelTracked = true
        }
    }

    /**
     * A pull-to-refresh asks the view model to reload the whole timeline; the resulting loading
     * states reach setListState through the loadingState observer.
     */
    private fun setupPullToRefreshView() {
        swipeRefreshView.setView(recyclerView)
        swipeRefreshView.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            timelineViewModel.reloadPhotoTimeline()
        })
    }

    /**
     * Chooses the preload window by device class: 75 items ahead on high-performing devices and 10
     * otherwise. Glide requests are tied to this fragment's lifecycle.
     */
    private fun getRecyclerViewPreloader(): FastScrollRecyclerViewPreloader<ResourceLight> {
        val numberOfPhotosToPreload = if (devicePerformanceIndicator.isHighPerformingDevice)
            NUMBER_OF_PHOTOS_TO_PRELOAD_HIGH_END_DEVICE
        else
            NUMBER_OF_PHOTOS_TO_PRELOAD_LOW_END_DEVICE
        val requestManager = Glide.with(this)
        return FastScrollRecyclerViewPreloader(requestManager, adapterTimeline, numberOfPhotosToPreload);
    }

    /**
     * The list is shown directly (delay 0) for DONE, or for LOADING when a preview was just loaded
     * or the adapter already holds items. Every other case waits 350 ms. For example, LOADING with
     * 0 items schedules the loading view, and if DONE arrives within 350 ms that pending post is
     * removed and the list appears, so short loads don't flash the loading view.
     */
    private fun setListState(currentState: LoadingState) {
        val isEmptyStateHidden = currentState is DONE ||
            currentState is LOADING && currentState.isPreviewJustLoaded ||
            currentState is LOADING && adapterTimeline.itemCount != 0

        val delay = if (isEmptyStateHidden) 0L else 350L
        emptyViewDebounceHandler.removeCallbacksAndMessages(null)

        emptyViewDebounceHandler.postDelayed({
            if (!isEmptyStateHidden) {
                if (currentState is EMPTY) {
                    setEmptyState()
                } else if (currentState is LOADING) {
                    setLoadingState()
                } else if (currentState is Error) {
                    emptyStateViewManager.showState(R.string.cloud_content_load_failure)
                } else {
                    // Any state that is not hidden and not EMPTY, LOADING or Error falls back to
                    // the generic search-empty text.
                    emptyStateViewManager.showState(R.string.cloud_search_empty_string)
                }
            }

            // The empty-state view and the RecyclerView are always switched together, so exactly
            // one of them is visible after the post runs.
            emptyStateViewManager.setVisible(!isEmptyStateHidden)
            recyclerView.visibility = if (isEmptyStateHidden) View.VISIBLE else View.GONE

        }, delay)

        // This runs immediately, not after the delay, so it uses whether the loading animation is
        // showing at call time. The refresh spinner appears for LOADING only when the full-screen
        // loading animation is not already displayed.
        swipeRefreshView.isRefreshing = currentState is LOADING &&
                !emptyStateViewManager.isShowingLoadingAnimation
    }

    /**
     * Full-screen loading view with title, subtitle and a Lottie animation; it is used both for
     * the initial search state and for delayed LOADING states.
     */
    private fun setLoadingState() {
        emptyStateViewManager.showState(
            R.string.cloud_empty_state_timeline_loading_title,
            R.string.cloud_empty_state_timeline_loading_subtitle,
            EmptyStateAnimation.LottieAnimation(R.raw.cloud_empty_state_folder_loading, true)
        )
    }

    /**
     * Three cases. With no auto-backup account on a regular timeline, the prompt has an action
     * button that opens the auto-upload preferences. A search timeline gets the search-specific
     * empty text. A regular timeline with an account gets the plain empty message.
     */
    private fun setEmptyState() {
        val autoBackupAccountId = onlineStorageAccountManager.autobackupAccountId
        if (autoBackupAccountId == null && timelineType != TIMELINE_SEARCH) {
            emptyStateViewManager.showState(
                R.string.cloud_empty_state_timeline_activate_upload_title,
                R.string.cloud_empty_state_timeline_activate_upload_subtitle,
                EmptyStateAnimation.LottieAnimation(R.raw.cloud_empty_state_folder_photos_videos),
                R.string.cloud_empty_state_timeline_activate_upload_action,
                {
                    startActivity(
                            AutouploadPreferencesActivity.getIntent(activity, false)
                    )
                }
            )
        } else if (timelineType == TIMELINE_SEARCH) {
            emptyStateViewManager.showState(
                R.string.cloud_empty_state_timeline_search_title,
                R.string.cloud_empty_state_timeline_search_subtitle,
                EmptyStateAnimation.LottieAnimation(R.raw.cloud_empty_state_folder_search)
            )
        } else {
            emptyStateViewManager.showState(
                R.string.cloud_empty_state_timeline_title,
                R.string.cloud_empty_state_timeline_subtitle,
                EmptyStateAnimation.LottieAnimation(R.raw.cloud_empty_state_folder_photos_videos)
            )
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so all of them are removed when the view is
     * destroyed and added again by the next onCreateView.
     */
    private fun observeViewModel() {
        timelineViewModel.loadingState.observe(
            viewLifecycleOwner,
            Observer<LoadingState> { setListState(it) }
        )

        // SmartDriveExceptions of type NETWORK are ignored here. Every other error, including
        // non-SmartDrive throwables, goes to exceptionHelper with the fragment root as the anchor
        // view.
        timelineViewModel.error.observe(viewLifecycleOwner, Observer {
            if (it is SmartDriveException) {
                // network connection errors are not reported to the user here
                if (it.type != ErrorType.NETWORK) {
                    exceptionHelper.handleException(activity!!, fragmentRoot, it, childFragmentManager, true)
                }
            } else {
                exceptionHelper.handleException(activity!!, fragmentRoot, it, childFragmentManager, true)
            }
        })

        // The media count reported by the view model is stored in the monitoring data that
        // onDestroy sends.
        timelineViewModel.mediaItemCount.observe(viewLifecycleOwner, Observer {
            timelineMonitoringRawData.totalNumberOfPhotos = it
        })

        timelineViewModel.pagedResources.observe(viewLifecycleOwner, TimelineItemsObserver<Unit>(timelineViewModel, this))

        timelineViewModel.renameError.observe(viewLifecycleOwner, Observer { showRenameError(it) })
        timelineViewModel.renameDialog.observe(viewLifecycleOwner, Observer {
            ResourceNameDialogFragment.newRenameInstance(requireContext(), it, "timeline")
                    .show(childFragmentManager, "ResourceNameDialogFragment")
        })
        // Copy and move both start TargetOperationActivity with the resources given by the view
        // model; only copy passes the trailing true flag.
        timelineViewModel.copyActivity.observe(viewLifecycleOwner, Observer { TargetOperationActivity.startActivityForCopy(this@TimelineFragment, it, null, true) })
        timelineViewModel.moveActivity.observe(viewLifecycleOwner, Observer { TargetOperationActivity.startActivityForMove(this@TimelineFragment, it, null) })
        // The "with scrolling" variant opens the parent folder with an empty name and passes the
        // resource id as the item to scroll to. The plain variant opens the resource itself by id
        // and name.
        timelineViewModel.resourceBrowserWithScrollingActivity.observe(viewLifecycleOwner, Observer { ResourceBrowserActivity.startActivity(activity, it.parentResourceId, "", it.resourceId) })
        timelineViewModel.resourceBrowserActivity.observe(viewLifecycleOwner, Observer { ResourceBrowserActivity.startActivity(activity, it.resourceId, it.name) })
        // The pair's first and second values are passed through to FileHandler together with the
        // grid thumbnail size in pixels and the TIMELINE launch source.
        timelineViewModel.viewFile.observe(viewLifecycleOwner, Observer {
            val thumbSize = resources.getDimensionPixelSize(R.dimen.cloud_file_grid_thumb_size)
            fileHandler.viewFile(requireActivity(), it.first, it.second, thumbSize, MediaBrowserActivity.MediaLaunchSource.TIMELINE)
        })
        // The picker's result comes back to onActivityResult under REQUEST_CODE_SHARE_DIALOG.
        timelineViewModel.startShareDialog.observe(viewLifecycleOwner, Observer { SharingPickerActivity.start(this, it, REQUEST_CODE_SHARE_DIALOG) })

        timelineViewModel.startSearch.observe(viewLifecycleOwner, Observer { startSearch(it) })
        timelineViewModel.accountChanged.observe(viewLifecycleOwner, TimelineAccountObserver<Unit>(timelineViewModel, this))

        // Promotion messages are handled only while the fragment is added. A present message is
        // displayed with this fragment's executor, the toolbar colour and whether orientation is
        // unchanged since the last pause; an absent one hides the item view.
        timelineViewModel.pclMessage.observe(viewLifecycleOwner, Observer<Optional<PCLMessage>> { optionalMessage ->
            if (isAdded) {
                if (optionalMessage.isPresent) {
                    pclDisplayer.displayPcl(
                        optionalMessage.value,
                        getPCLActionExecutor(),
                        childFragmentManager,
                        pclItemView,
                        isResumedWithoutOrientationChange,
                      activity?.let { it.resolveColorAttribute(R.attr.colorToolbar) }!!
                    )
                } else  {
                    pclItemView.hide()
                }
            }
        })

        // Each new legend state is handed to the overlay that the fast scroller fades in while its
        // handle is held.
        timelineViewModel.legend.observe(viewLifecycleOwner, Observer<LegendState> { legendState ->
            scrollbarLegendOverlay.submitState(legendState)
        })

        // clearSelection and searchSpotlightShow carry no value; only the emission matters.
        timelineViewModel.clearSelection.observe(viewLifecycleOwner, Observer<Void> { selectionTracker.clearSelection() })

        timelineViewModel.searchSpotlightShow.observe(viewLifecycleOwner, Observer<Void> {
            TimelineSearchSpotlightOverlay.show(this@TimelineFragment)
        })
    }

    /**
     * Called after each adapter diff. When the last recorded position was the first item, the grid
     * is pinned back to item 0 with offset 0; any other recorded position, or none, leaves the
     * scroll as it is.
     */
    private fun scrollToTopIfNeeded() {
        if (previousScrollPosition != null && previousScrollPosition!!.position == 0) {
            (recyclerView.layoutManager as GridLayoutManager).scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * True when the orientation matches the one recorded at the last pause or save. It is also
     * true on first creation, because onCreate defaults the recorded orientation to the current
     * one.
     */
    private val isResumedWithoutOrientationChange: Boolean
        get() = lastKnownOrientation == resources.configuration.orientation

    /**
     * Returns the injected executor, which is also what the promotion displayer receives in
     * observeViewModel.
     */
    override fun getPCLActionExecutor(): OnlineStoragePclActionExecutor {
        return onlineStoragePclActionExecutor
    }

    /**
     * Applies the saved position and offset a single time, then clears it so later data updates
     * don't jump back.
     */
    internal fun scrollListToRestoredPosition() {
        if (restoredScrollPosition != null) {
            (recyclerView.layoutManager as GridLayoutManager).scrollToPositionWithOffset(
                restoredScrollPosition!!.position,
                restoredScrollPosition!!.offset
            )
            restoredScrollPosition = null
        }
    }

    /**
     * Selecting this tab runs the same tracking and title logic as onResume.
     */
    override fun onThisTabSelected() {
        onTimelineOpened()
    }

    /**
     * A suffix is appended to the title in debug builds only. Toolbar elevation is set to 0 when
     * the host is not all-in-one, or when it is all-in-one and this fragment is visible.
     */
    private fun updateTitle() {
        var title = (getString(R.string.cloud_drawer_menu_photos)
                + if (HostBuildConfig.isDebug) " \ud83d\udc24" else "")

        hostActivityApi?.let {
            it.updateToolbarTitle(title)
            if (!ComponentProvider.getApplicationComponent().hostApi.isAllInOne || isVisible) {
                it.setToolbarElevation(0f)
            }
        }
    }

    /**
     * The offset is the first child's top minus the list's top padding. For example, a top of -40
     * with padding 16 gives -56 for a row partly scrolled off. With no children the offset is 0,
     * and the position is whatever the layout manager reports, which is NO_POSITION for an empty
     * list.
     */
    internal val scrollPosition: ScrollPosition
        get() {
            val firstVisibleChild = recyclerView.getChildAt(0)
            var firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

            return firstVisibleChild?.let {
                ScrollPosition(firstVisiblePosition, it.top - recyclerView.paddingTop)
            } ?: ScrollPosition(firstVisiblePosition, 0)
        }

    /**
     * The three known errors each show their own snackbar; null or any other value is only logged.
     */
    private fun showRenameError(resourceNameActionError: ResourceNameError?) {
        when (resourceNameActionError) {
            ResourceNameError.NAME_NOT_VALID ->
                cloudSnackbar.show(fragmentRoot, R.string.cloud_name_not_valid)
            ResourceNameError.NAME_IS_EMPTY ->
                cloudSnackbar.show(fragmentRoot, R.string.cloud_error_empty_name_not_allowed)
            ResourceNameError.NAME_TOO_LONG ->
                cloudSnackbar.show(fragmentRoot, R.string.cloud_name_too_long)
            else ->
                Timber.e("Unknown error type: %s", resourceNameActionError)
        }

    }

    /**
     * Only the search item is handled here; all other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.search) {
            timelineViewModel.startSearch()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each click leaves a crash breadcrumb with the item title. Rename and show-in-folder assert
     * that selectedResource is non-null, while copy, move, trash and download use the whole
     * selected set.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        CrashInfo.addBreadcrumb(GenericBreadcrumb("MenuItemClick: " + item.title, "action"))
        return when (item.itemId) {
            R.id.action_create_share -> {
                quickShare()
                true
            }
            R.id.action_edit_share -> {
                editShare()
                true
            }
            R.id.action_copy -> {
                tracker.callTracker(ITEM_COPY)
                timelineViewModel.openCopyActivity(selectionTracker.selectedResources)
                true
            }
            R.id.action_move -> {
                tracker.callTracker(ITEM_MOVE)
                timelineViewModel.openMoveActivity(selectionTracker.selectedResources)
                true
            }
            R.id.action_move_to_trash -> {
                tracker.callTracker(ITEM_DELETE)
                timelineViewModel.moveToTrash(selectionTracker.selectedResources)
                true
            }
            R.id.action_rename -> {
                tracker.callTracker(ITEM_RENAME)
                timelineViewModel.openRenameDialog(selectionTracker.selectedResource!!)
                true
            }
            R.id.action_download -> {
                downloadSelectedFiles()
                true
            }
            R.id.action_show_in_folder -> {
                timelineViewModel.openResourceBrowserActivity(selectionTracker.selectedResource!!)
                true
            }
            else -> {
                Timber.w("Wow! We have got a strange menu item clicked: ${item.title}  with id ${item.itemId}")
                false
            }
        }
    }

    /**
     * These flags tell FilesActionMode which actions to offer: everything except select-all is
     * enabled.
     */
    override val isRenameAndDeleteEnabled = true

    override val isCopyAndMoveEnabled = true

    override val isSharingEnabled = true

    override val isDownloadOptionEnabled = true

    override val isOpenInFolderOptionEnabled = true

    override val isSelectAllOptionEnabled = false

    /**
     * While selecting, the host's drawer and bottom navigation are hidden and the root padding is
     * removed, only when a host exists. Pull-to-refresh is turned off in every case so a drag
     * cannot start a reload during selection.
     */
    override fun onStartActionMode() {
        hostActivityApi?.let {
            it.enableDrawer(false)
            it.hideBottomNavigation()
            setListFullSize()
        }

        swipeRefreshView.isEnabled = false
    }

    /**
     * With write permission, the download starts and the action mode ends at once. Without it, the
     * download waits for the permission result.
     */
    private fun downloadSelectedFiles() {
        if (systemPermission.isWritePermissionGranted) {
            timelineViewModel.downloadFilesWithDownloadManager(selectionTracker.selectedResources)
            timelineActionMode.finishActionMode()
        } else {
            requestWritePermission()
        }
    }

    /**
     * When Android says a rationale should be shown, a snackbar asks first and its button sends
     * the request. Otherwise the system dialog is requested directly.
     */
    private fun requestWritePermission() {
        if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
            showWritePermissionRequestSnackbar(REQUEST_EXTERNAL_STORAGE_FOR_DOWNLOAD_MANAGER)
        } else {
            requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE), REQUEST_EXTERNAL_STORAGE_FOR_DOWNLOAD_MANAGER)
        }
    }

    /**
     * An empty grantResults array, as from a cancelled request, does nothing. A denial shows the
     * rationale snackbar again, or a go-to-settings hint when no rationale may be shown, and only
     * while the view exists. A grant downloads the current selection and ends the action mode.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE_FOR_DOWNLOAD_MANAGER) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                view?.let {
                    if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                        showWritePermissionRequestSnackbar(requestCode)
                    } else {
                        cloudSnackbar.show(fragmentRoot, R.string.cloud_upload_other_file_permission_snackbar_goto_settings)
                    }
                }
            } else if (grantResults.isNotEmpty()) {
                timelineViewModel.downloadFilesWithDownloadManager(selectionTracker.selectedResources)
                timelineActionMode.finishActionMode()
            }
        }
    }

    /**
     * The snackbar's click handler re-requests the permission with the same request code, so the
     * result comes back to the same branch of onRequestPermissionsResult.
     */
    private fun showWritePermissionRequestSnackbar(requestCode: Int) {
        val snackbarModel = SnackbarModel.Builder()
        cloudSnackbar.show(snackbarModel
                .view(fragmentRoot)
                .text(R.string.cloud_download_manager_write_permission)
                .onClickListener(View.OnClickListener { requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE), requestCode) })
                .build())
    }

    /**
     * Drawer, bottom navigation and bottom padding are restored only when a host exists and the
     * action mode was actually active. Pull-to-refresh is always re-enabled.
     */
    override fun onFinishActionMode(inActionMode: Boolean) {
        if (hostActivityApi != null && inActionMode) {
            hostActivityApi!!.enableDrawer(true)
            hostActivityApi!!.showBottomNavigation()
            liftListView()
        }

        swipeRefreshView.isEnabled = true
    }

    /**
     * Removes all padding from the root so the grid uses the space freed by the hidden bottom
     * navigation.
     */
    private fun setListFullSize() {
        fragmentRoot.setPadding(0, 0, 0, 0)
    }

    /**
     * Sets only a bottom padding, using the same dimension as newInstanceWithDefaultPadding, and
     * clears the other sides.
     */
    private fun liftListView() {
        fragmentRoot.setPadding(0, 0, 0, baseBottomPadding)

    }

    private val baseBottomPadding: Int
        get() = requireActivity().resources.getDimension(R.dimen.cloud_bottom_padding).toInt()

    /**
     * The event is tracked even when nothing is selected; the share detail screen opens only for a
     * non-null selectedResource.
     */
    private fun editShare() {
        tracker.callTracker(SHARE_EDIT_SHARE_CLICKED)
        selectionTracker.selectedResource?.let {
            ShareDetailActivity.startShareDetailActivity(activity, it.toResource())
        }
    }

    /**
     * With 0 selected only the upload button shows, with 1 only the share button shows, and with 2
     * or more both are hidden. The isOrWillBe checks avoid restarting a show or hide animation
     * that is already running.
     */
    override fun onSelectionChanged() {
        val selectedCount = selectionTracker.selectedResourcesCount
        if (selectedCount == 0) {
            if (fabTimelineShare.isOrWillBeShown) {
                fabTimelineShare.hide()
            }
            if (fabTimelineUpload.isOrWillBeHidden) {
                fabTimelineUpload.show()
            }

        } else if (selectedCount == 1) {
            if (fabTimelineUpload.isOrWillBeShown) {
                fabTimelineUpload.hide()
            }
            if (fabTimelineShare.isOrWillBeHidden) {
                fabTimelineShare.show()
            }
        } else {
            if (fabTimelineShare.isOrWillBeShown) {
                fabTimelineShare.hide()
            }
            if (fabTimelineUpload.isOrWillBeShown) {
                fabTimelineUpload.hide()
            }
        }
    }

    /**
     * Reports the injected host's all-in-one flag to the action mode.
     */
    override val isAllinOne: Boolean get() {
        return hostApi.isAllInOne
    }

    /**
     * Each emission of the auto-upload UI state, observed on the main thread, redraws adapter
     * position 0, and errors are only logged. The reload check runs after that subscription is set
     * up.
     */
    override fun onStart() {
        super.onStart()
        timelineViewModel.displayPcl()
        backupStateDisposable = autoUploadUiState
            .observable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { adapterTimeline.notifyItemChanged(0) },
                { Timber.e(it) }
            )

        reloadTimelineIfRestoredActivity()
    }

    /**
     * Reloads only when the orientation is unchanged and the adapter already holds items. After a
     * rotation, or when nothing has loaded yet, no extra reload is started here.
     */
    private fun reloadTimelineIfRestoredActivity() {
        if (isResumedWithoutOrientationChange && adapterTimeline.itemCount > 0) {
            timelineViewModel.reloadPhotoTimeline()
        }
    }

    /**
     * A click on the spotlight overlay starts the search the same way as the search menu item.
     */
    override fun onSpotlightSearchClicked() {
        timelineViewModel.startSearch()
    }

    /**
     * REQUEST_CODE_SHARE_DIALOG with result code 5 shows the quick-share failure snackbar. Request
     * 101 is the file chooser started by startFileChooserIntentForUpload; with RESULT_OK and data,
     * the picked content is handed on for upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_SHARE_DIALOG && resultCode == 5) {
            ColoredSnackbar.make(
                    requireView(),
                    getString(R.string.cloud_quick_share_failed),
                    Snackbar.LENGTH_LONG
            ).show()
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            startTargetOperationActivity(data)
        }
    }

    /**
     * The page view for search results is tracked on every resume; the regular timeline is tracked
     * inside onTimelineOpened.
     */
    override fun onResume() {
        super.onResume()
        onTimelineOpened()
        if (timelineType == TIMELINE_SEARCH) {
            tracker.callTracker(TrackerSection.PI_TIMELINE_SEARCH_RESULTS_VIEW)
        }
    }

    /**
     * Acts only for the regular timeline while the cloud tab is selected in the host. Because both
     * onResume and tab selection call it, it can run more than once for a single visit.
     */
    private fun onTimelineOpened() {
        if (timelineType == TIMELINE_REGULAR && HostHelper.isCloudTabSelected(hostActivityApi)) {
            tracker.callTracker(TrackerSection.PI_PHOTO_TIMELINE)
            updateTitle()
            timelineViewModel.maybeShowTimelineSearchSpotlight()
        }
    }

    /**
     * The view model's flag picks the screen: TimelineSearchActivity when geo search is supported,
     * otherwise the results screen opened without params and titled with the photos label.
     */
    private fun startSearch(supportsGeoSearch: Boolean) {
        tracker.callTracker(TrackerSection.TIMELINE_SEARCH_OPENED)

        if (supportsGeoSearch) {
            TimelineSearchActivity.startActivity(requireContext())
        } else {
            TimelineSearchResultsActivity.startActivity(
                    requireContext(),
                    null,
                    false,
                    getString(R.string.cloud_drawer_menu_photos))
        }
    }

    /**
     * Does nothing beyond tracking when selectedResource is null. Otherwise it asks the view model
     * for the share dialog and ends the action mode.
     */
    private fun quickShare() {
        tracker.callTracker(TrackerSection.CREATE_SHARE_CLICKED)
        selectionTracker.selectedResource?.let {
            timelineViewModel.startShareDialog(it)
            timelineActionMode.finishActionMode()
        }
    }

    /**
     * Opens the document picker for any MIME type with multiple selection allowed, inside a
     * chooser, under request code 101, which onActivityResult checks.
     */
    private fun startFileChooserIntentForUpload() {
        tracker.callTracker(UPLOAD_NEW_MANUAL_DOCUMENT)
        val intent = Intent(ACTION_OPEN_DOCUMENT).apply {
            addCategory(CATEGORY_OPENABLE)
            type = "*/*"
            flags = FLAG_GRANT_READ_URI_PERMISSION
            putExtra(EXTRA_ALLOW_MULTIPLE, true)
        }
        startActivityForResult(createChooser(intent, getString(R.string.cloud_get_content_chooser_title)), 101)
    }

    /**
     * Records the orientation so the next start can tell a rotation from a plain resume, and
     * re-arms both scroll tracking flags.
     */
    override fun onPause() {
        lastKnownOrientation = resources.configuration.orientation
        fastScrollPixelTracked = false
        scrollPixelTracked = false
        super.onPause()
    }

    /**
     * Selection and scroll position read the RecyclerView, so they are saved only while a view
     * exists. Orientation, monitoring data and any search params are always saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (view != null) {
            selectionTracker.onSaveInstanceState(outState)

            outState.putParcelable(KEY_SCROLL_POSITION, scrollPosition)
        }
        outState.putInt(LAST_KNOWN_ORIENTATION, resources.configuration.orientation)
        outState.putParcelable(TIMELINE_MONITORING_RAW_DATA, timelineMonitoringRawData)
        if (timelineSearchParams != null) {
            outState.putParcelable(KEY_TIMELINE_SEARCH_PARAMS, timelineSearchParams)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Ends the auto-upload subscription made in onStart; onStart runs before every onStop, so the
     * disposable is assigned by then.
     */
    override fun onStop() {
        backupStateDisposable.dispose()
        super.onStop()
    }

    /**
     * The adapter is detached from the RecyclerView before the view goes away, and Glide's memory
     * cache is cleared.
     */
    override fun onDestroyView() {
        recyclerView.adapter = null
        Glide.get(requireContext()).clearMemory()
        super.onDestroyView()
    }

    /**
     * Monitoring data is sent for the regular timeline only, then the Glide OkHttp module is
     * cleared before the fragment is destroyed.
     */
    override fun onDestroy() {
        if (timelineType == TIMELINE_REGULAR) {
            timelineMonitoring.trackTimeline(timelineMonitoringRawData)
        }

        OkHttpGlideModule.clear()
        super.onDestroy()
    }

    override fun getNavigationTag(): String {
        return TAG
    }

    /**
     * Forwards either the cache data type extra or, without it, the picked URIs as EXTRA_STREAM,
     * and always adds operation "add". The URI list is cast to ArrayList because
     * putParcelableArrayListExtra takes that type.
     */
    private fun startTargetOperationActivity(intent: Intent) {
        val startTargetOperationIntent = Intent(context, TargetOperationActivity::class.java)
        if (intent.hasExtra("INTENT_EXTRA_CACHE_DATA_TYPE")) {
            startTargetOperationIntent.putExtra("INTENT_EXTRA_CACHE_DATA_TYPE", intent.getSerializableExtra("INTENT_EXTRA_CACHE_DATA_TYPE"))
        } else {
            val streamUris = IntentResolver.getUris(intent) as ArrayList
            startTargetOperationIntent.putParcelableArrayListExtra(
                    EXTRA_STREAM,
                    streamUris
            )
        }
        startTargetOperationIntent.putExtra("operation", "add")
        startActivity(startTargetOperationIntent)
    }

    companion object {

        @JvmField
        val TAG = "TimelineFragment"

        /**
         * The two request codes are separate from each other and from the literal 101 used for the
         * file chooser, so onActivityResult and onRequestPermissionsResult can tell the results
         * apart.
         */
        private val REQUEST_EXTERNAL_STORAGE_FOR_DOWNLOAD_MANAGER = 2
        private val REQUEST_CODE_SHARE_DIALOG = 32
        /**
         * Number of items the preloader fetches ahead, chosen by getRecyclerViewPreloader from the
         * device performance class.
         */
        private val NUMBER_OF_PHOTOS_TO_PRELOAD_HIGH_END_DEVICE = 75
        private val NUMBER_OF_PHOTOS_TO_PRELOAD_LOW_END_DEVICE = 10
        private val TIMELINE_MONITORING_RAW_DATA = "TIMELINE_MONITORING_RAW_DATA"
        private val LAST_KNOWN_ORIENTATION = "LAST_KNOWN_ORIENTATION"
        private val KEY_SCROLL_POSITION = "KEY_SCROLL_POSITION"
        /**
         * Bundle keys shared by newInstance, onCreate, restoreView and onSaveInstanceState; the
         * key strings must stay stable for saved state to be read back.
         */
        private val KEY_TIMELINE_TYPE = "KEY_DATA_SOURCE"
        private val KEY_PADDING_BOTTOM = "KEY_PADDING_BOTTOM"
        private val KEY_TIMELINE_SEARCH_PARAMS = "KEY_SEARCH_PARAMS"

        /**
         * Stores the type as Serializable, the bottom padding, and the search params only when
         * non-null. onCreate reads them back with the defaults TIMELINE_REGULAR and 0.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(timelineType: TimelineType, searchParams: TimelineSearchParams? = null, paddingBottom: Int = 0): TimelineFragment {
            return TimelineFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_TIMELINE_TYPE, timelineType);
                    putInt(KEY_PADDING_BOTTOM, paddingBottom)
                    searchParams?.let { putParcelable(KEY_TIMELINE_SEARCH_PARAMS, it) }
                }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun newInstanceWithDefaultPadding(timelineType: TimelineType, context: Context, searchParams: TimelineSearchParams? = null): TimelineFragment {
            return newInstance(timelineType, searchParams, context.resources.getDimensionPixelOffset(R.dimen.cloud_bottom_padding))
        }
    }

}
