/*
 * Shipment tracking states, each naming a stage (shipping, delivery, delivered) and an outcome.
 * getStage and getStatus split a state into these two integers, so DELIVERY_PROBLEM gives stage 3
 * and status 2. The companion turns a stored name string or an ordinal back into a state.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.entities.states

enum class TrackingState(val value: String) {
    INITIAL("INITIAL"),
    SHIPPING_PROGRESS("SHIPPING_PROGRESS"),
    SHIPPING_PROBLEM("SHIPPING_PROBLEM"),
    SHIPPING_INFO("SHIPPING_INFO"),
    SHIPPING_UNKNOWN("SHIPPING_UNKNOWN"),
    DELIVERY_PROGRESS("DELIVERY_PROGRESS"),
    DELIVERY_PROBLEM("DELIVERY_PROBLEM"),
    DELIVERY_INFO("DELIVERY_INFO"),
    DELIVERY_UNKNOWN("DELIVERY_UNKNOWN"),
    DELIVERED_SUCCESS("DELIVERED_SUCCESS"),
    DELIVERED_PROBLEM("DELIVERED_PROBLEM"),
    DELIVERED_INFO("DELIVERED_INFO"),
    DELIVERED_UNKNOWN("DELIVERED_UNKNOWN"),
    UNKNOWN("UNKNOWN");

    /**
     * Follows the name suffix, whatever the stage: progress or success, problem, info, unknown.
     */
    fun getStatus(): Int {
        return when (this) {
            // INITIAL counts as progress here, sharing status 1 with the successful states.
            INITIAL, SHIPPING_PROGRESS, DELIVERY_PROGRESS, DELIVERED_SUCCESS -> 1
            SHIPPING_PROBLEM, DELIVERY_PROBLEM, DELIVERED_PROBLEM -> 2
            SHIPPING_INFO, DELIVERY_INFO, DELIVERED_INFO -> 3
            // The bare UNKNOWN joins the stage-specific unknowns at status 4.
            SHIPPING_UNKNOWN, DELIVERY_UNKNOWN, DELIVERED_UNKNOWN, UNKNOWN -> 4
        }
    }

    /**
     * Groups by name prefix: INITIAL is 1, SHIPPING 2, DELIVERY 3, DELIVERED 4.
     */
    fun getStage(): Int {
        return when (this) {
            INITIAL -> 1
            SHIPPING_PROGRESS, SHIPPING_PROBLEM, SHIPPING_INFO, SHIPPING_UNKNOWN -> 2
            DELIVERY_PROGRESS, DELIVERY_PROBLEM, DELIVERY_INFO, DELIVERY_UNKNOWN -> 3
            DELIVERED_SUCCESS, DELIVERED_PROBLEM, DELIVERED_INFO, DELIVERED_UNKNOWN -> 4
            // The bare UNKNOWN alone gets stage 0, even though its status is 4.
            UNKNOWN -> 0
        }
    }

    companion object {
        /**
         * Ordinal lookup: fromInt(0) is INITIAL and fromInt(13) is UNKNOWN. Any int outside 0..13
         * gives null, and reordering the constants changes these numbers.
         */
        private val map = TrackingState.values().associateBy(TrackingState::ordinal)
        fun fromInt(type: Int) = map[type]
        /**
         * Exact, case-sensitive name match; unlike ProgressState.fromString, the exception message
         * does not include the rejected value.
         */
        fun fromString(value: String): TrackingState {
            return when (value) {
                INITIAL.value -> INITIAL
                SHIPPING_PROGRESS.value -> SHIPPING_PROGRESS
                SHIPPING_PROBLEM.value -> SHIPPING_PROBLEM
                SHIPPING_INFO.value -> SHIPPING_INFO
                SHIPPING_UNKNOWN.value -> SHIPPING_UNKNOWN
                DELIVERY_PROGRESS.value -> DELIVERY_PROGRESS
                DELIVERY_PROBLEM.value -> DELIVERY_PROBLEM
                DELIVERY_INFO.value -> DELIVERY_INFO
                DELIVERY_UNKNOWN.value -> DELIVERY_UNKNOWN
                DELIVERED_SUCCESS.value -> DELIVERED_SUCCESS
                DELIVERED_PROBLEM.value -> DELIVERED_PROBLEM
                DELIVERED_INFO.value -> DELIVERED_INFO
                DELIVERED_UNKNOWN.value -> DELIVERED_UNKNOWN
                UNKNOWN.value -> UNKNOWN
                else -> throw IllegalArgumentException("Unrecognized value provided")
            }
        }
    }
}
