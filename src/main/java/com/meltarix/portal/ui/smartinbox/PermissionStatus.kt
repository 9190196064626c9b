package com.meltarix.portal.ui.smartinbox

/**
 * The state of a permission at the permission service; [value] is how it is stored.
 */
enum class PermissionStatus(val value: Int) {
    UNKNOWN(0),
    INVALID(1),
    VALID(2);

    companion object {
        /**
         * A value no status has reads as UNKNOWN.
         */
        fun fromInt(value: Int): PermissionStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
