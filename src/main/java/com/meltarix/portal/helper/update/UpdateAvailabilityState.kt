package com.meltarix.portal.helper.update

/**
 * Whether a flexible update is offered, and how stale it is.
 */
data class UpdateAvailabilityState(
    val isAvailable: Boolean,
    val staleness: UpdateAvailabilityListener.Staleness?
)
