/*
 * Identifies an activity by package and class; toString joins them with a slash.
 */
package com.meltarix.portal.android.onlinestorage.shares.picker

data class AppId(
    val packageName: String,
    val activityQualifiedClass: String
) {
    override fun toString(): String {
        return "$packageName/$activityQualifiedClass"
    }
}
