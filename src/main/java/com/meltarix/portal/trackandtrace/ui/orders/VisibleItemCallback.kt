package com.meltarix.portal.trackandtrace.ui.orders

/**
 * Told once about each item that became visible.
 */
interface VisibleItemCallback {
    fun trackItem(itemUuid: String)
}
