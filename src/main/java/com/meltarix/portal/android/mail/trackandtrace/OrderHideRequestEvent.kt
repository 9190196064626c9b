package com.meltarix.portal.android.mail.trackandtrace

import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.VisibilityState

/**
 * An order of an account was archived or restored on the server.
 */
data class OrderHideRequestEvent(
    val accountId: Long,
    val orderId: String,
    val visibility: VisibilityState
)
