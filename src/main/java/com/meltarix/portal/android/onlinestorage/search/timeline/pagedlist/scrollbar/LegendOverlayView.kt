package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.scrollbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The date of the topmost visible photo, which the timeline shows while fast scrolling.
 */
data class LegendState(val text: String)

class LegendOverlayView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun submitState(state: LegendState) {
        text = state.text
    }
}
