package com.meltarix.portal.android.mail.trackandtrace.network.responses

/**
 * An order's visibility as the server names it; the names match VisibilityState's values and are
 * what the q.visibility.in filter takes.
 */
enum class OrderVisibility {
    VISIBLE,
    ARCHIVED
}
