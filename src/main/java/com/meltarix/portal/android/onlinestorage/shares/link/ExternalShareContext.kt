package com.meltarix.portal.android.onlinestorage.shares.link

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Names a share of another owner: the owner's service id and the share's hash.
 */
@Parcelize
data class ExternalShareContext(val ownerId: String, val shareHash: String) : Parcelable

/**
 * A share of another owner with the PIN it was opened with, if any.
 */
@Parcelize
data class ExternalShareContextWithPin(val externalShareContext: ExternalShareContext, val pin: String?) : Parcelable
