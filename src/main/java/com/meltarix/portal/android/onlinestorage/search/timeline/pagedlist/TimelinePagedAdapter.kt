/*
 * Shows a flat list of TimelineItem rows in a RecyclerView, mapping each kind of row to its own
 * view type and view holder. submitList replaces the whole list, and
 * submitListWhichHasAppendedElementsOnly extends it. Both then emit on diffDoneLiveData, so they
 * must run on the main thread. preload asks Glide to fetch thumbnails ahead of the visible rows
 * unless setPreloadEnabled(false) was called. Binding hands the holders the selection state, the
 * shared date printer and the cloud listener.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.meltarix.portal.android.onlinestorage.adapter.selection.SelectionChecker
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineItemClickListener
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineType
import java.text.DateFormat

/**
 * The timeline's grid: day headers, photos and videos, and the closing count.
 */
internal class TimelinePagedAdapter(
    private val itemClickListener: TimelineItemClickListener,
    private val viewHolderDrawableLoader: ViewHolderDrawableLoader,
    private val glideRequestBuilderProvider: ListGlideRequestBuilderProvider,
    private val selectionChecker: SelectionChecker<TimelineItem>,
    private val onCloudClickedListener: TimelineSectionWithStatusViewHolder.OnCloudClickedListener,
    private val timelineType: TimelineType,
    context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Formats section dates in the long style of the default locale; it is built once and shared
     * by every section holder.
     */
    private val sectionDatePrinter = SectionDatePrinter(context, DateFormat.getDateInstance(DateFormat.LONG))
    private var items: List<TimelineItem> = emptyList()
    /**
     * Starts true; while it is false, preload does nothing.
     */
    private var isPreloadEnabled = true
    private val diffDone = MutableLiveData<Unit>()

    /**
     * Emits each time a new list is shown.
     */
    val diffDoneLiveData: LiveData<Unit> = diffDone

    /**
     * Returns null instead of throwing for a position outside the list, such as
     * RecyclerView.NO_POSITION (-1).
     */
    fun getItem(position: Int): TimelineItem? = items.getOrNull(position)

    fun setPreloadEnabled(enabled: Boolean) {
        isPreloadEnabled = enabled
    }

    fun submitList(list: List<TimelineItem>?) {
        items = list ?: emptyList()
        // Every row is redrawn, since the new list is not compared with the old one.
        notifyDataSetChanged()
        diffDone.value = Unit
    }

    /**
     * The new list starts with the shown one, so only the added rows are inserted.
     */
    fun submitListWhichHasAppendedElementsOnly(list: List<TimelineItem>) {
        val shown = items.size
        items = list
        // Example: with 40 rows shown and a 55-row list, 15 rows are inserted at position 40, and
        // the rows already shown keep their holders.
        notifyItemRangeInserted(shown, list.size - shown)
        diffDone.value = Unit
    }

    fun preload(requestManager: RequestManager, from: Int, to: Int) {
        if (isPreloadEnabled) {
            // The upper bound is clipped to the list size. With from 10, to 30 and 25 rows,
            // positions 10 to 24 are visited. Headers, footers and resources without a thumbnail
            // URI are skipped.
            for (position in from until minOf(to, items.size)) {
                (items[position] as? TimelineItem.Resource)?.resource?.takeIf { it.thumbnailUri != null }?.let {
                    glideRequestBuilderProvider.provideGlideRequestBuilder(it.toResource()).preload()
                }
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * A section's id is its date. A resource's id puts the hash of its resourceId into the upper
     * 32 bits, so a hash of 1 gives 4294967296. The footer uses Long.MIN_VALUE.
     */
    override fun getItemId(position: Int): Long = when (val item = items[position]) {
        is TimelineItem.Section -> item.date
        is TimelineItem.Resource -> item.resource.resourceId.hashCode().toLong() shl 32
        is TimelineItem.Footer -> Long.MIN_VALUE
    }

    override fun getItemViewType(position: Int) = when (items[position]) {
        is TimelineItem.Section -> TYPE_SECTION
        is TimelineItem.Resource -> TYPE_RESOURCE
        is TimelineItem.Footer -> TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_SECTION -> TimelineSectionWithStatusViewHolder.create(parent)
        // Any view type other than section or footer gets a photo cell.
        TYPE_FOOTER -> TimelineFooterViewHolder.create(parent)
        else -> TimelineViewHolder.create(parent, glideRequestBuilderProvider, viewHolderDrawableLoader, itemClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because onCreateViewHolder made each holder for the view type that
        // getItemViewType gives for the same item. The cloud is shown only on the first section of
        // a regular timeline.
        when (val item = items[position]) {
            is TimelineItem.Section -> (holder as TimelineSectionWithStatusViewHolder).bind(item, sectionDatePrinter,
                item.isFirst && timelineType == TimelineType.TIMELINE_REGULAR, onCloudClickedListener)
            is TimelineItem.Resource -> (holder as TimelineViewHolder).bind(item.resource, selectionChecker.isSelected(item))
            is TimelineItem.Footer -> (holder as TimelineFooterViewHolder).bind(item)
        }
    }

    private companion object {
        const val TYPE_SECTION = 0
        const val TYPE_RESOURCE = 1
        const val TYPE_FOOTER = 2
    }
}
