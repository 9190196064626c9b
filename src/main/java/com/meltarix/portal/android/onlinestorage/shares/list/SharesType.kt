package com.meltarix.portal.android.onlinestorage.shares.list

/**
 * The sections of a share list.
 */
enum class SharesType(val intValue: Int) {
    ACTIVE(-1), EXPIRED(-2)
}
