/*
 * Identifies one changed child resource and the resource that contains it.
 */
package com.meltarix.portal.android.onlinestorage.push

data class WritableShareChangedChild(
    val resourceId: String,
    val parentResourceId: String
)
