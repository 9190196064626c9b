package com.meltarix.portal.android.onlinestorage.push

/**
 * The files that others added to a writable share of the account.
 */
class WritableShareChangedData(
    val resourceId: String,
    val count: Int = 0,
    val action: String? = null,
    val resources: List<WritableShareChangedChild> = emptyList()
)
