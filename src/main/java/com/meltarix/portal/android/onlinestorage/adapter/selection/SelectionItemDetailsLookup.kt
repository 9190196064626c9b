package com.meltarix.portal.android.onlinestorage.adapter.selection

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

/**
 * The list item under a touch, with its position and the key its list gives it.
 */
class SelectionItemDetailsLookup(private val recyclerView: RecyclerView, private val keyProvider: ItemKeyProvider<String>? = null) :
    ItemDetailsLookup<String>() {

    override fun getItemDetails(event: MotionEvent): ItemDetails<String>? {
        val view = recyclerView.findChildViewUnder(event.x, event.y) ?: return null
        val position = recyclerView.getChildAdapterPosition(view)
        val key = keyProvider?.getKey(position) ?: return null
        return object : ItemDetails<String>() {
            override fun getPosition() = position
            override fun getSelectionKey() = key
        }
    }

    /**
     * A view holder that tells the details of the item it shows.
     */
    interface ItemDetailsExtractor {
        fun extractItemDetails(): ItemDetails<String>
    }
}
