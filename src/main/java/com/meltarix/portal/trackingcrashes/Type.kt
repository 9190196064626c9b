package com.meltarix.portal.trackingcrashes

/**
 * Kind of a [GenericBreadcrumb], whichever crash tracker records it.
 */
enum class Type {
    DEFAULT, HTTP, USER, NAVIGATION
}
