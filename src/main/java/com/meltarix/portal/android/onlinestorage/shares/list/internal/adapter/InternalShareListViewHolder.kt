/*
 * Binds one row of the internal share list on top of the base resource row. After the base
 * binding, it dims expired shares, copies the selection state onto the icon on API 24 and up, and
 * always shows the info line with the share's expiration text. The ShareLabelsProvider is
 * field-injected in init, so it is set before any bind call. Rows are built through create, which
 * inflates the shared file-list row layout.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.internal.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meltarix.portal.android.onlinestorage.adapter.AbstractResourceViewHolder
import com.meltarix.portal.android.onlinestorage.adapter.ResourceViewHolder
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.shares.ShareLabelsProvider
import javax.inject.Inject

class InternalShareListViewHolder(
    itemView: View,
    glideRequestBuilderProvider: ListGlideRequestBuilderProvider?,
    onItemClickListener: AbstractResourceViewHolder.OnItemClickListener?
) : ResourceViewHolder(itemView, glideRequestBuilderProvider, onItemClickListener) {

    @Inject
    lateinit var shareLabelsProvider: ShareLabelsProvider

    init {
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override fun bind(resource: Resource, isSelected: Boolean) {
        super.bind(resource, isSelected)

        // Runs after super.bind so the alpha set here is the one that sticks for this item.
        setAlphaForExpiredShares(resource)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            icon.isSelected = isSelected
        }

        // The info line is made visible on every bind, so each share row shows its expiration
        // text.
        info.visibility = View.VISIBLE
        info.text = shareLabelsProvider.getShareExpirationFullText(resource.shareExpirationDateMillis)
    }

    private fun setAlphaForExpiredShares(resource: Resource) {
        // Half opacity marks an expired share. The explicit 1f branch restores full opacity when a
        // recycled holder that was dimmed for an expired item is rebound to a live one.
        contentContainer.alpha = if (shareExpirityDecider.isExpired(resource.shareExpirationDateMillis)) 0.5f else 1f
    }

    companion object {
        @JvmStatic
        fun create(
            parent: ViewGroup,
            glideRequestBuilderProvider: ListGlideRequestBuilderProvider?,
            onItemClickListener: AbstractResourceViewHolder.OnItemClickListener?
        ): InternalShareListViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Passing the parent with attachToRoot false gives the view the parent's layout params
            // while letting the RecyclerView attach it itself.
            val view: View = inflater.inflate(R.layout.cloud_row_base_file_list, parent, false)

            return InternalShareListViewHolder(view, glideRequestBuilderProvider, onItemClickListener)
        }
    }
}
