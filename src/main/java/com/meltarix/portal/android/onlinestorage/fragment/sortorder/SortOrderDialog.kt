/*
 * Shows a bottom sheet with one row per SortItemModel, marks the current sort order and lets the
 * user pick a new one. Once the view exists, a SortOrderRepository is built from the arguments and
 * the rows are added. The current order is then read on an io thread to mark the selected row. A
 * click reads the order again, works out the new order, stores and tracks it, then on the main
 * thread updates the rows, tells the target fragment and dismisses after 200 ms. Both factories
 * set the target fragment, and that fragment must implement SortOrderChangedListener.
 */
package com.meltarix.portal.android.onlinestorage.fragment.sortorder

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.bottomsheet.BottomSheetItem
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.EnumMap
import javax.inject.Inject

class SortOrderDialog : BottomSheetDialogFragment() {

    private lateinit var container: ViewGroup
    /**
     * Filled by bindViews in enum order; updateSelectedUi needs an entry for every model, or its
     * !! lookup throws.
     */
    private val sortItemModelsToViews = EnumMap<SortItemModel, BottomSheetItem>(SortItemModel::class.java)

    private lateinit var sortOrderRepository: SortOrderRepository
    private var initSelectedDisposable: Disposable? = null
    private var clickHandlingDisposable: Disposable? = null

    @Inject
    lateinit var accountManager: OnlineStorageAccountManager
    @Inject
    lateinit var tracker: Tracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cloud_dialog_sort_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each factory sets only one of these two arguments and the other reads as null, which
        // decides whether the repository goes through the account's client or keeps the order in
        // memory.
        val resourceId = requireArguments().getString(RESOURCE_ID)
        val sortOrder = requireArguments().getSerializable(SORT_ORDER) as SortOrder?
        sortOrderRepository = SortOrderRepository(accountManager, resourceId, sortOrder)
        // bindViews must run first so the callback from initSelectedItem finds the rows in the
        // map.
        bindViews(view)
        initSelectedItem()
    }

    override fun onStart() {
        super.onStart()
        // In landscape the sheet would otherwise open only partially
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The parent of the inflated view is taken as the sheet whose behavior is expanded.
            val bottomSheet = requireView().parent as View
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun bindViews(view: View) {
        container = view.findViewById<ViewGroup>(R.id.container)

        // One row per enum constant, in declaration order; each click listener captures its own
        // model.
        for (item in SortItemModel.values()) {
            val sortItem = BottomSheetItem(requireContext())

            val title = resources.getString(item.title)
            sortItem.caption = title.capitalize()

            // Every row gets the same down arrow; setSelected later rotates it to show the
            // direction.
            sortItem.drawable = resources.getDrawable(R.drawable.cloud_ic_down)
            sortItem.setOnClickListener { handleClick(item) }

            container.addView(sortItem)
            sortItemModelsToViews.put(item, sortItem)
        }
    }

    private fun initSelectedItem() {
        // The read goes through the repository on an io thread and only the UI update returns to
        // the main thread; an error is just logged and leaves no row selected.
        initSelectedDisposable = getSortOrderCallable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { sortOrder ->
                    updateSelectedUi(SortItemModel.fromSortOrder(sortOrder), sortOrder.isAscending)
                }, Consumer<Throwable> { Timber.e(it) })
    }

    private fun getSortOrderCallable(): Single<SortOrder> {
        return Single.fromCallable { sortOrderRepository.currentSortOrder }
    }

    internal fun handleClick(clickedItemModel: SortItemModel) {
        // Cancels a click still in flight, so only the latest click reaches the UI update and the
        // listener.
        clickHandlingDisposable?.dispose()
        clickHandlingDisposable = getSortOrderCallable().map(Function<SortOrder, SortOrder> { oldSortOrder ->
            // Clicking the current item flips the direction, another item starts with its default direction
            val orderIsClickedElement = clickedItemModel == SortItemModel.fromSortOrder(oldSortOrder)
            // For example, if the current order is NAME ascending, clicking NAME gives NAME
            // descending, while clicking SIZE gives SIZE in its isDefaultAscending direction.
            val newAscending = if (orderIsClickedElement) !oldSortOrder.isAscending else clickedItemModel.isDefaultAscending
            val newSortOrder = clickedItemModel.getSortOrder(newAscending)
            // Storing and tracking happen on the io thread before the main thread sees the new
            // order.
            sortOrderRepository.storeCurrentSortOrder(newSortOrder)
            trackSelection(clickedItemModel)
            newSortOrder
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<SortOrder> {
                    override fun accept(sortOrder: SortOrder) {
                        updateSelectedUi(clickedItemModel, sortOrder.isAscending)
                        // The cast throws if there is no target fragment or it does not implement
                        // the listener.
                        val listener = targetFragment as SortOrderChangedListener
                        listener.onSortOrderChanged(sortOrder)
                        // The delay lets the new selection show before the sheet closes.
                        requireView().postDelayed({ dismiss() }, 200)
                    }
                }, Consumer<Throwable> { Timber.e(it) })
    }

    internal fun updateSelectedUi(
        selectedModel: SortItemModel,
        selectedIsAscending: Boolean
    ) {
        // Clears every row and then marks one, so exactly one row ends up selected.
        for (item in sortItemModelsToViews.values) {
            setUnSelected(item)
        }
        setSelected(sortItemModelsToViews[selectedModel]!!, selectedIsAscending)
    }

    private fun setUnSelected(item: BottomSheetItem) {
        item.isIconVisible = false
        item.isSelected = false
    }

    private fun setSelected(item: BottomSheetItem, isAscending: Boolean) {
        // Ascending turns the down arrow 180 degrees to point up; descending leaves it pointing
        // down.
        item.iconRotation = (if (isAscending) 180 else 0).toFloat()
        item.isIconVisible = true
        item.isSelected = true
    }

    private fun trackSelection(sortOrder: SortItemModel) {
        // The when covers every enum constant, so adding a SortItemModel fails to compile until it
        // gets a section here.
        val section = when (sortOrder) {
            SortItemModel.NAME -> TrackerSection.SORTING_BY_NAME
            SortItemModel.TYPE -> TrackerSection.SORTING_BY_TYPE
            SortItemModel.SIZE -> TrackerSection.SORTING_BY_SIZE
            SortItemModel.CREATION_DATE -> TrackerSection.SORTING_BY_CREATION_DATE
            SortItemModel.MODIFICATION_DATE -> TrackerSection.SORTING_BY_MODIFICATION_DATE
        }
        tracker.callTracker(section)
    }

    override fun onDestroy() {
        // Cancels both subscriptions so no result is delivered after the fragment is destroyed.
        initSelectedDisposable?.dispose()
        clickHandlingDisposable?.dispose()
        super.onDestroy()
    }

    interface SortOrderChangedListener {
        fun onSortOrderChanged(sortOrder: SortOrder)
    }

    companion object {
        private const val RESOURCE_ID = "RESOURCE_ID"
        private const val SORT_ORDER = "SORT_ORDER"

        @JvmStatic
        fun dbBackedSortOrderDialog(resourceId: String, targetFragment: Fragment): SortOrderDialog {
            val dialog = SortOrderDialog()
            // Uses request code -1; the result comes back through the listener cast in
            // handleClick, not through a request code.
            dialog.setTargetFragment(targetFragment, -1)
            val bundle = Bundle()
            // Only RESOURCE_ID is set, so SORT_ORDER reads as null and the repository reads and
            // stores the order through the account's client.
            bundle.putString(RESOURCE_ID, resourceId)
            dialog.arguments = bundle
            return dialog
        }

        @JvmStatic
        fun valueBackedSortOrderDialog(sortOrder: SortOrder, targetFragment: Fragment): SortOrderDialog {
            val dialog = SortOrderDialog()
            dialog.setTargetFragment(targetFragment, -1)
            val bundle = Bundle()
            // Only SORT_ORDER is set, so changes stay in the repository's memory and reach the
            // caller only through onSortOrderChanged.
            bundle.putSerializable(SORT_ORDER, sortOrder)
            dialog.arguments = bundle
            return dialog
        }
    }
}
