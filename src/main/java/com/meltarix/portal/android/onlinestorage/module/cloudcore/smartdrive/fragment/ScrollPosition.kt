package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The first visible row of a list and its offset from the top.
 */
@Parcelize
data class ScrollPosition(val firstVisible: Int, val offset: Int) : Parcelable {
    val position: Int
        get() = firstVisible
}
