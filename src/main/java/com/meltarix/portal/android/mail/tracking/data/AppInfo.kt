package com.meltarix.portal.android.mail.tracking.data

/**
 * The state of the app that decides which pixels carry account data.
 */
data class AppInfo(val hasAtLeastOneAccount: Boolean)
