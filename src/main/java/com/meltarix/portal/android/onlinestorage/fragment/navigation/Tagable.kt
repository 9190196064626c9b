package com.meltarix.portal.android.onlinestorage.fragment.navigation

/**
 * A screen known to the navigation under a tag.
 */
interface Tagable {
    fun getNavigationTag(): String
}
