package com.meltarix.portal.android.onlinestorage.fragment

/**
 * A screen that is told when its tab of the host is selected again.
 */
interface HostTabSelectionListener {
    fun onThisTabSelected()
}
