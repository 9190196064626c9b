/*
 * Shows a section header in the share list, with a title and opacity that depend only on whether
 * the section's type is ACTIVE.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.external.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.shares.list.SharesType
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalShareListItem
import com.meltarix.portal.android.onlinestorage.shares.picker.lazyUnsynchronized

open class ExternalShareListSectionViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView) {


    /**
     * Looked up the first time it is used rather than at construction, and then reused across
     * binds.
     */
    private val sectionTitle: TextView by lazyUnsynchronized { itemView.findViewById<TextView>(R.id.shares_list_section_title) }

    companion object {

        /**
         * Inflated without attaching to the parent, because RecyclerView adds the view itself.
         */
        fun create(parent: ViewGroup): ExternalShareListSectionViewHolder {
            val itemView = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.cloud_item_share_list_section, parent, false)

            return ExternalShareListSectionViewHolder(itemView)
        }
    }

    open fun bind(section: ExternalShareListItem.Section) {
        // ACTIVE gets full opacity and the active label, and every other type is shown at half
        // opacity with the expired label.
        if (section.type == SharesType.ACTIVE) {
            sectionTitle.apply {
                alpha = 1f
                setText(R.string.cloud_shares_active)
            }
        } else {
            sectionTitle.apply {
                alpha = 0.5f
                setText(R.string.cloud_shares_expired)
            }
        }
    }
}
