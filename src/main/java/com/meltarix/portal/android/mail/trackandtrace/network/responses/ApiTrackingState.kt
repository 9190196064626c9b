package com.meltarix.portal.android.mail.trackandtrace.network.responses

/**
 * A tracking event's state as the server names it; the names match TrackingState's values.
 */
enum class ApiTrackingState {
    INITIAL,
    SHIPPING_PROGRESS,
    SHIPPING_PROBLEM,
    SHIPPING_INFO,
    SHIPPING_UNKNOWN,
    DELIVERY_PROGRESS,
    DELIVERY_PROBLEM,
    DELIVERY_INFO,
    DELIVERY_UNKNOWN,
    DELIVERED_SUCCESS,
    DELIVERED_PROBLEM,
    DELIVERED_INFO,
    DELIVERED_UNKNOWN,
    UNKNOWN
}
