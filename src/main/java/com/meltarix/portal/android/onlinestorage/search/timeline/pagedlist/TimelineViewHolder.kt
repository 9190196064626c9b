/*
 * Builds and binds one photo or video cell: a thumbnail loaded through Glide, a video marker, a
 * selection marker and the item's name as content description. Tap handling is set up once, when
 * the holder is made, and reports the adapter position to the Callback. bind runs again for each
 * item the recycled holder shows, so it resets every view it touches.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room.MediaTypeLight

/**
 * A cell of the timeline's grid: the photo's or video's thumbnail, marked when selected.
 */
class TimelineViewHolder private constructor(
    view: View,
    private val glideRequestBuilderProvider: ListGlideRequestBuilderProvider,
    private val viewHolderDrawableLoader: ViewHolderDrawableLoader,
    private val callback: Callback
) : RecyclerView.ViewHolder(view) {

    /**
     * Told of taps and long taps on a cell, by position.
     */
    interface Callback {
        fun onItemClicked(position: Int)
        fun onItemLongClicked(position: Int)
    }

    private val thumbnail: ImageView = view.findViewById(R.id.thumbnail)!!
    private val videoMarker: TextView = view.findViewById(R.id.video_marker)!!
    private val selectedMarker: View = view.findViewById(R.id.selected_marker)!!

    init {
        // bindingAdapterPosition may be RecyclerView.NO_POSITION (-1) when the holder is no longer
        // bound, so callbacks must accept that value.
        view.setOnClickListener { callback.onItemClicked(bindingAdapterPosition) }
        view.setOnLongClickListener {
            callback.onItemLongClicked(bindingAdapterPosition)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    internal fun bind(resource: ResourceLight, isSelected: Boolean) {
        itemView.contentDescription = resource.name
        // The marker is shown only when the MIME type maps to VIDEO.
        videoMarker.visibility = if (MediaTypeLight.fromMimeType(resource.mimeType) == MediaTypeLight.VIDEO) View.VISIBLE else View.GONE
        selectedMarker.visibility = if (isSelected) View.VISIBLE else View.GONE
        // Cancels any load still running for the item this recycled cell showed before, so that
        // item's bitmap cannot land in the new one.
        glideRequestBuilderProvider.getRequestManager().clear(thumbnail)
        // The placeholder is set first, so a cell without a thumbnail URI shows it instead of the
        // previous image.
        thumbnail.setImageDrawable(viewHolderDrawableLoader.placeholder)
        if (resource.thumbnailUri != null) {
            glideRequestBuilderProvider.provideGlideRequestBuilder(resource.toResource())
                .placeholder(viewHolderDrawableLoader.placeholder).into(thumbnail)
        }
    }

    companion object {
        /**
         * Lets Java call create as a static method on the class.
         */
        @JvmStatic
        fun create(parent: ViewGroup, glideRequestBuilderProvider: ListGlideRequestBuilderProvider,
                   viewHolderDrawableLoader: ViewHolderDrawableLoader, callback: Callback): TimelineViewHolder =
            TimelineViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cloud_item_timeline_photo, parent, false),
                glideRequestBuilderProvider, viewHolderDrawableLoader, callback)
    }
}
