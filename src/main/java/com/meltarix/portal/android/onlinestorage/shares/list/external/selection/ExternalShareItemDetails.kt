package com.meltarix.portal.android.onlinestorage.shares.list.external.selection

import androidx.recyclerview.selection.ItemDetailsLookup
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalShareListItem

/**
 * The position and selection key (the share hash; none for a section) of a row.
 */
class ExternalShareItemDetails(private val position: Int, private val item: ExternalShareListItem) :
    ItemDetailsLookup.ItemDetails<String>() {

    override fun getPosition(): Int = position

    override fun getSelectionKey(): String? = (item as? ExternalShareListItem.Resource)?.resource?.shareHash
}
