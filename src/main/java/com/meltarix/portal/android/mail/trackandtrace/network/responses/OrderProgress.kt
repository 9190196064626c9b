package com.meltarix.portal.android.mail.trackandtrace.network.responses

/**
 * An order's progress as the server names it; the names match ProgressState's values.
 */
enum class OrderProgress {
    INITIAL,
    CONFIRMED,
    SHIPPED,
    COMPLETED
}
