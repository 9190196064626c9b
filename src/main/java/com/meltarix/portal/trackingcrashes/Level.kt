package com.meltarix.portal.trackingcrashes

/**
 * Severity of a [GenericBreadcrumb], whichever crash tracker records it.
 */
enum class Level {
    DEFAULT, DEBUG, INFO, WARNING, ERROR, CRITICAL
}
