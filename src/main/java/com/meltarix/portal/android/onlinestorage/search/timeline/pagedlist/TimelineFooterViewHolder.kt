/*
 * Inflates and fills the footer row of the timeline list, which shows the item count from a
 * TimelineItem.Footer in a formatted string.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.module.R

internal class TimelineFooterViewHolder private constructor(val view: View) :
    RecyclerView.ViewHolder(view) {

    companion object {

        fun create(parent: ViewGroup): TimelineFooterViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the RecyclerView adds the row itself.
            val view = inflater.inflate(R.layout.cloud_item_timeline_footer, parent, false)

            return TimelineFooterViewHolder(view)
        }

    }

    /**
     * The inflated layout's root must be a TextView, because bind casts the view to one.
     */
    fun bind(footer: TimelineItem.Footer) {
        (view as TextView).text = view.resources.getString(R.string.cloud_timeline_footer, footer.itemsCount)
    }
}
