/*
 * Lists the sort choices the user can pick, each with a title string, a default direction and its
 * ascending and descending SortOrder. getSortOrder picks one of the pair, so SIZE with false gives
 * SIZE_DESC, and fromSortOrder maps a SortOrder back to its choice. The date choices default to
 * descending, the others to ascending.
 */
package com.meltarix.portal.android.onlinestorage.fragment.sortorder

import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder
import kotlin.jvm.JvmStatic

enum class SortItemModel(
    val title: Int,
    val isDefaultAscending: Boolean,
    private val ascendingOrder: SortOrder,
    private val descendingOrder: SortOrder,
) {

    NAME(R.string.cloud_sort_name, true, SortOrder.NAME_ASC, SortOrder.NAME_DESC),
    TYPE(R.string.cloud_sort_type, true, SortOrder.TYPE_ASC, SortOrder.TYPE_DESC),
    SIZE(R.string.cloud_sort_size, true, SortOrder.SIZE_ASC, SortOrder.SIZE_DESC),
    CREATION_DATE(
        R.string.cloud_sort_creation_date,
        false,
        SortOrder.CREATION_DATE_ASC,
        SortOrder.CREATION_DATE_DESC
    ),
    MODIFICATION_DATE(
        R.string.cloud_sort_modification_date,
        false,
        SortOrder.MODIFICATION_DATE_ASC,
        SortOrder.MODIFICATION_DATE_DESC
    );

    fun getSortOrder(isAscending: Boolean) = if (isAscending) ascendingOrder else descendingOrder

    companion object {
        @JvmStatic
        fun fromSortOrder(sortOrder: SortOrder) = when {
            sortOrder.isByName -> NAME
            sortOrder.isByType -> TYPE
            sortOrder.isBySize -> SIZE
            sortOrder.isByCreationDate -> CREATION_DATE
            sortOrder.isByModificationDate -> MODIFICATION_DATE
            else -> throw IllegalArgumentException("No matching SortOrder defined")
        }
    }
}
