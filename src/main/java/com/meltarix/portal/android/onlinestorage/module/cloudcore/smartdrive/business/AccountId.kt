package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Names one cloud account: the id of the mail account it belongs to.
 */
@Parcelize
data class AccountId(val value: String) : Parcelable {
    override fun toString(): String = value
}
