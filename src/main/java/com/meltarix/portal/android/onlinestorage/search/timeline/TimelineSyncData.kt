package com.meltarix.portal.android.onlinestorage.search.timeline

/**
 * Where the cached timeline stands against the server's: its sync point, ETag and number of items.
 */
data class TimelineSyncData(val syncPoint: Long, val eTag: String?, val hitCount: Int)
