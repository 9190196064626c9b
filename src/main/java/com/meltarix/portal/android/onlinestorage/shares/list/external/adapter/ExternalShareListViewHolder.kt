/*
 * Renders one shared resource row: its name, a file or folder icon, the expiration text, a share
 * status icon and a selection overlay, and it dims the row once the share has expired.
 * Construction goes through create, which runs the injection in init and then the secondary
 * constructor that looks up the views and builds the status icon and the click listener. The
 * primary constructor alone leaves those fields unset. bind must run before extractItemDetails or
 * any click, because both read the stored item, which is how the holder feeds the selection
 * library.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.external.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.adapter.ShareStatusIcon
import com.meltarix.portal.android.onlinestorage.adapter.selection.SelectionItemDetailsLookup
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider
import com.meltarix.portal.android.onlinestorage.shares.ShareLabelsProvider
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalShareListItem
import com.meltarix.portal.android.onlinestorage.shares.list.external.selection.ExternalShareItemDetails
import com.meltarix.portal.android.onlinestorage.utils.IconHelper

class ExternalShareListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SelectionItemDetailsLookup.ItemDetailsExtractor {

    private lateinit var icon: ImageView

    private lateinit var overlayIcon: ImageView

    private lateinit var name: TextView

    private lateinit var info: TextView

    private lateinit var shareStatus: ImageView

    /**
     * Assigned by the inject call in init.
     */
    lateinit var shareLabelsProvider: ShareLabelsProvider
    lateinit var shareExpirityDecider: ShareExpirityDecider

    private lateinit var contentContainer: ConstraintLayout

    private lateinit var externalShareListItem: ExternalShareListItem

    private lateinit var shareStatusIcon: ShareStatusIcon

    private lateinit var onItemClickedListener: View.OnClickListener

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, onItemClickListener: OnItemClickListener
        ): ExternalShareListViewHolder {
            val itemView = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.cloud_row_base_file_list, parent, false)
            return ExternalShareListViewHolder(itemView, onItemClickListener)
        }
    }

    init {
        ComponentProvider.getApplicationComponent().inject(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    constructor(itemView: View, onItemClickListener: OnItemClickListener) : this(itemView) {
        bindView(itemView)
        // init has already run by this point, so shareExpirityDecider is injected before
        // ShareStatusIcon receives it.
        shareStatusIcon = ShareStatusIcon(shareExpirityDecider, shareStatus)
        onItemClickedListener = View.OnClickListener {
            // The position is read at click time, so a row that has no adapter position
            // (NO_POSITION) triggers nothing.
            val pos = adapterPosition
            if (pos != RecyclerView.NO_POSITION && externalShareListItem is ExternalShareListItem.Resource) {
                // The last argument is true only when the tap landed on the icon, which keeps its
                // listener even while the row is selected.
                onItemClickListener.onItemClicked(pos, externalShareListItem as ExternalShareListItem.Resource, it == icon)
            }
        }
        itemView.setOnClickListener(onItemClickedListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bind(listItem: ExternalShareListItem.Resource, isSelected: Boolean) {
        externalShareListItem = listItem
        name.setText(listItem.resource.name)
        shareStatusIcon.update(listItem.resource.shareExpirationMillis, listItem.resource.hasPin)

        // Containers show the root folder icon with no background, and any other type gets a
        // background shape and an icon chosen from the file name.
        if (ResourceType.getEnum(listItem.resource.resourceType) == ResourceType.CONTAINER) {
            icon.setBackgroundResource(0)
            icon.setImageResource(IconHelper.getFolderIconRes(Contract.SystemFolder.ROOT))
        } else {
            icon.setBackgroundResource(R.drawable.cloud_shape_icon_background)
            icon.setImageResource(IconHelper.getFileIconRes(listItem.resource.name, null))
        }

        val statusText = shareLabelsProvider.getShareExpirationFullText(listItem.resource.shareExpirationMillis)
        // The icon's selected state is set only on API 24 and above; on older versions only the
        // overlay shows selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            icon.isSelected = isSelected
        }

        // An empty expiration text hides the info line entirely instead of leaving a blank gap.
        info.visibility = if (statusText == "") View.GONE else View.VISIBLE
        info.text = statusText
        icon.setOnClickListener(onItemClickedListener)
        overlayIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
        setAlphaForExpiredShares(listItem)
        fixSelectionLibBugPassingThroughClicksInSelectionMode(isSelected)
    }

    private fun fixSelectionLibBugPassingThroughClicksInSelectionMode(isSelected: Boolean) {
        // While the row is selected, the row body has no click listener, so taps on it don't reach
        // onItemClickListener, while the icon's listener set in bind stays in place.
        itemView.setOnClickListener(if (isSelected) null else onItemClickedListener)
    }

    private fun setAlphaForExpiredShares(listItem: ExternalShareListItem.Resource) {
        // Expired shares are drawn at half opacity across the whole content container.
        contentContainer.alpha = if (shareExpirityDecider.isExpired(listItem.resource.shareExpirationMillis)) 0.5f else 1f
    }

    private fun bindView(itemView: View) {
        contentContainer = itemView.findViewById(R.id.content_container)
        icon = itemView.findViewById(R.id.file_entry_icon)
        overlayIcon = itemView.findViewById(R.id.file_entry_icon_overlay)
        name = itemView.findViewById(R.id.file_entry_name)
        info = itemView.findViewById(R.id.file_entry_info)
        shareStatus = itemView.findViewById(R.id.file_share_status)
    }

    /**
     * Built from the current adapter position and the last bound item; calling it before any bind
     * throws, because the item is lateinit.
     */
    override fun extractItemDetails(): ItemDetailsLookup.ItemDetails<String> {
        return ExternalShareItemDetails(adapterPosition, externalShareListItem)
    }

    interface OnItemClickListener {
        fun onItemClicked(position: Int, resource: ExternalShareListItem.Resource, isSelectable: Boolean)
    }
}
