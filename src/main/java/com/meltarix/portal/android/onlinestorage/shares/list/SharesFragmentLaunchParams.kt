package com.meltarix.portal.android.onlinestorage.shares.list

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What the shares screen opens on: the share and account a notification is about.
 */
@Parcelize
data class SharesFragmentLaunchParams(
    val isPicker: Boolean,
    val resourceId: String?,
    val resourceName: String?,
    val accountId: String,
    val fromNotification: Boolean
) : Parcelable
