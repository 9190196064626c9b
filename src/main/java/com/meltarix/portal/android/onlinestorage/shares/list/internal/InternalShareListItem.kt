/*
 * Models internal share list rows as either a section header for a SharesType or a wrapped
 * resource, both parcelable.
 */
package com.meltarix.portal.android.onlinestorage.shares.list.internal

import android.os.Parcelable

import com.meltarix.portal.android.onlinestorage.shares.list.SharesType

import kotlinx.android.parcel.Parcelize

sealed class InternalShareListItem : Parcelable {

    /**
     * Forces every subclass to define equality, which both data classes supply.
     */
    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    @Parcelize
    data class Section(val type: SharesType) : InternalShareListItem()

    @Parcelize
    data class Resource(val resource: com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource) : InternalShareListItem()
}
