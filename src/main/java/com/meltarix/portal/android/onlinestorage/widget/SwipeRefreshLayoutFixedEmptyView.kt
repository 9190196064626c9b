package com.meltarix.portal.android.onlinestorage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull to refresh over a list that may be hidden behind an empty state: the list given decides
 * whether the content can still scroll up.
 */
class SwipeRefreshLayoutFixedEmptyView(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    private var view: View? = null

    fun setView(view: View) {
        this.view = view
    }

    override fun canChildScrollUp(): Boolean =
        view?.let { it.visibility == View.VISIBLE && it.canScrollVertically(-1) } ?: super.canChildScrollUp()
}
