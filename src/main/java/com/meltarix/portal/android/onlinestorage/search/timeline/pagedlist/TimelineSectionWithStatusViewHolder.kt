/*
 * Binds a section row: the date text comes from the shared SectionDatePrinter, and the cloud
 * view's visibility and click handling come from the adapter on each bind.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * A day's header row; the first one of the timeline also carries the auto-backup's cloud button.
 */
class TimelineSectionWithStatusViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    interface OnCloudClickedListener {
        fun onCloudClicked()
    }

    /**
     * The !! makes a layout that lacks either view fail at once with a NullPointerException.
     */
    private val date: TextView = view.findViewById(R.id.section_date)!!
    private val cloud: View = view.findViewById(R.id.section_cloud)!!

    internal fun bind(section: TimelineItem.Section, sectionDatePrinter: SectionDatePrinter, showCloud: Boolean,
                      listener: OnCloudClickedListener) {
        date.text = sectionDatePrinter.print(section.date)
        // GONE rather than INVISIBLE, so a hidden cloud takes no space in the row.
        cloud.visibility = if (showCloud) View.VISIBLE else View.GONE
        // The listener is set on every bind, replacing the one from the section this holder showed
        // before.
        cloud.setOnClickListener { listener.onCloudClicked() }
    }

    companion object {
        fun create(parent: ViewGroup) = TimelineSectionWithStatusViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cloud_item_timeline_section, parent, false))
    }
}
