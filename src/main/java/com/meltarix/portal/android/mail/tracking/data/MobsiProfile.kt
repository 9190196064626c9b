package com.meltarix.portal.android.mail.tracking.data

/**
 * The tracking profile of an account. An opted-out account's pixels carry no personal ids.
 */
data class MobsiProfile(val optedOut: Boolean)
