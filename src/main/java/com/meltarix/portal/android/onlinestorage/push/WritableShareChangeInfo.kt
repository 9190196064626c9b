/*
 * Describes one writable share and the children that changed in it, for building notifications.
 */
package com.meltarix.portal.android.onlinestorage.push

data class WritableShareChangeInfo(
    val accountId: String,
    val resourceId: String,
    val resourceName: String,
    val changedChildren: Collection<WritableShareChangedChild>
) {
    fun changedFilesCount(): Int {
        return changedChildren.size
    }
}
