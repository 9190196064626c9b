package com.meltarix.portal.android.mail.trackandtrace.database.entities.tables

/**
 * Whether an order is shown on this device, independent of its visibility on the server.
 */
enum class LocalVisibility {
    VISIBLE,
    HIDDEN
}
