/*
 * Whether an item is shown or archived, converted from its stored name or its ordinal.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.entities.states

enum class VisibilityState(val value: String) {
    VISIBLE("VISIBLE"),
    ARCHIVED("ARCHIVED");

    companion object {
        /**
         * fromInt(0) is VISIBLE and fromInt(1) is ARCHIVED; any other int gives null.
         */
        private val map = VisibilityState.values().associateBy(VisibilityState::ordinal)
        fun fromInt(type: Int) = map[type]
        fun fromString(value: String): VisibilityState {
            return when (value) {
                VISIBLE.value -> VISIBLE
                ARCHIVED.value -> ARCHIVED
                else -> throw IllegalArgumentException("Unrecognized value provided")
            }
        }
    }
}
