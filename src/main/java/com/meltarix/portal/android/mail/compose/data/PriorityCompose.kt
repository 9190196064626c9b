package com.meltarix.portal.android.mail.compose.data

/**
 * A mail's priority with its header value.
 */
enum class PriorityCompose(val priority: Int) {
    HIGH(1),
    NORMAL(3),
    LOW(5)
}
