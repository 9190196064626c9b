/*
 * A view holder for a share list section header. An ACTIVE section shows the active title at full
 * opacity, and any other type shows the expired title at half opacity. The title view is looked up
 * on first use and then cached for later binds.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.shares.list.SharesType
import com.meltarix.portal.android.onlinestorage.shares.list.internal.InternalShareListItem
import com.meltarix.portal.android.onlinestorage.shares.picker.lazyUnsynchronized

open class InternalShareListSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(section: InternalShareListItem.Section) {
        if (section.type == SharesType.ACTIVE) {
            sectionTitle.alpha = 1F
            sectionTitle.setText(R.string.cloud_shares_active)
        } else {
            sectionTitle.alpha = 0.5F
            sectionTitle.setText(R.string.cloud_shares_expired)
        }
    }

    /**
     * Resolved on the first bind and reused each time the holder is rebound.
     */
    private val sectionTitle: TextView by lazyUnsynchronized { itemView.findViewById(R.id.shares_list_section_title) }

    companion object {
        /**
         * Inflates without attaching to the parent, because RecyclerView adds the item view
         * itself.
         */
        fun create(parent: ViewGroup): InternalShareListSectionViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.cloud_item_share_list_section, parent, false)
            return InternalShareListSectionViewHolder(view)
        }
    }
}
