/*
 * Shows a list of strings as one bare TextView per row, with no layout file. A new list is taken
 * only through the setter, which redraws every row at once.
 */
package com.meltarix.portal.trackandtrace.ui.onboarding.featurelist

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The features a permission brings, one line each.
 */
class OnboardingFeatureRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: List<String> = emptyList()
        set(value) {
            field = value
            // Replacing the whole list gives no per-item changes, so all rows are rebound.
            notifyDataSetChanged()
        }

    /**
     * The holder is an anonymous subclass whose only content is the TextView; onBindViewHolder
     * casts itemView back to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = data[position]
    }

    override fun getItemCount(): Int = data.size
}
