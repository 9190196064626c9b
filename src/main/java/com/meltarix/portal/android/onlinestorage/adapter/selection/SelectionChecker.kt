package com.meltarix.portal.android.onlinestorage.adapter.selection

/**
 * Tells a list's adapter which items are selected.
 */
fun interface SelectionChecker<T> {
    fun isSelected(item: T): Boolean
}
