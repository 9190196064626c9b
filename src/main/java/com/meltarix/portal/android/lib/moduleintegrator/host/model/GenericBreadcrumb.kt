package com.meltarix.portal.android.lib.moduleintegrator.host.model

/**
 * A step of the user's way through the app, kept for crash reports.
 */
data class GenericBreadcrumb(val message: String, val category: String)
