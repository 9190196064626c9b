package com.meltarix.portal.android.onlinestorage.shares.list.external

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ConnectedShare
import com.meltarix.portal.android.onlinestorage.shares.list.SharesType

/**
 * A row of the list of shares connected to the account: a share, or the title of a section.
 */
sealed class ExternalShareListItem {
    data class Resource(val resource: ConnectedShare) : ExternalShareListItem()
    data class Section(val type: SharesType) : ExternalShareListItem()
}
