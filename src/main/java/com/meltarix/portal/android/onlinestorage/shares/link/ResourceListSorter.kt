/*
 * Sorts a share's resources for display: folders always come before files, and each group is
 * ordered by the key the sort order picks, reversed for descending order.
 */
package com.meltarix.portal.android.onlinestorage.shares.link

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * Orders resources as the cloud cache does: folders first, each group by the sort order.
 */
class ResourceListSorter {

    fun getSortedList(resources: List<Resource>, sortOrder: SortOrder): List<Resource> {
        // Size, date or type chooses the key; any other order sorts by normalized name, and a
        // missing mime type sorts as an empty string.
        val byKey: Comparator<Resource> = when {
            sortOrder.isBySize -> compareBy { it.size }
            sortOrder.isByCreationDate || sortOrder.isByModificationDate -> compareBy { it.creationMillis }
            sortOrder.isByType -> compareBy { it.mimeType ?: "" }
            else -> compareBy { it.normalizedName }
        }
        return resources.sortedWith(compareBy<Resource> { !it.isContainer }
            .then(if (sortOrder.isAscending) byKey else byKey.reversed()))
    }
}
