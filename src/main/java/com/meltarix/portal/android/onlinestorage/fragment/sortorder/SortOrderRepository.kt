/*
 * Gives the dialog one place to read and write the sort order. With a resource id it uses the
 * selected account's RestFSClient; without one it keeps the order in a field that starts from the
 * constructor value.
 */
package com.meltarix.portal.android.onlinestorage.fragment.sortorder

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.SortOrder

class SortOrderRepository(private val accountManager: OnlineStorageAccountManager,
                          private val resourceId: String?,
                          private var sortOrder: SortOrder?) {

    val currentSortOrder: SortOrder
        get() = if (resourceId != null) {
            restFsClient.getCurrentSortOrder(resourceId)
        } else {
            // With no stored value, NAME ascending is the default.
            sortOrder ?: SortOrder.NAME_ASC
        }

    private val restFsClient: RestFSClient
        get() = accountManager.selectedAccount!!.restFsClient

    fun storeCurrentSortOrder(sortOrder: SortOrder) {
        if (resourceId != null) {
            restFsClient.storeSortOrder(resourceId, sortOrder)
        } else {
            // The change lives only in this object, which the dialog rebuilds from its arguments
            // in onViewCreated.
            this.sortOrder = sortOrder
        }
    }
}
