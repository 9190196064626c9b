package com.meltarix.portal.android.onlinestorage.search.timeline

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The timeline's grid.
 */
class TimelineGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
