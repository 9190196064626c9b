/*
 * Four order-progress states, each stored as its own name and read back either from that string or
 * from its position in the enum.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.entities.states

enum class ProgressState(val value: String) {
    INITIAL("INITIAL"),
    CONFIRMED("CONFIRMED"),
    SHIPPED("SHIPPED"),
    COMPLETED("COMPLETED");

    companion object {
        /**
         * Keys each constant by its ordinal, so fromInt(2) gives SHIPPED and any int outside 0..3
         * gives null; reordering the constants changes what stored ints mean.
         */
        private val map = ProgressState.values().associateBy(ProgressState::ordinal)
        fun fromInt(type: Int) = map[type]
        /**
         * Matches the exact, case-sensitive name; any other text throws IllegalArgumentException
         * carrying the value.
         */
        fun fromString(value: String): ProgressState {
            return when (value) {
                INITIAL.value -> INITIAL
                CONFIRMED.value -> CONFIRMED
                SHIPPED.value -> SHIPPED
                COMPLETED.value -> COMPLETED
                else -> throw IllegalArgumentException("Unrecognized value provided: $value")
            }
        }
    }
}
