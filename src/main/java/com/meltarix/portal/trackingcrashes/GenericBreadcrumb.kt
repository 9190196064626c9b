package com.meltarix.portal.trackingcrashes

import java.util.Date

/**
 * A step the app took, kept by the crash tracker and sent along with a later crash report.
 */
data class GenericBreadcrumb @JvmOverloads constructor(
    val message: String,
    val category: String,
    val level: Level = Level.INFO,
    val type: Type = Type.DEFAULT,
    val data: Map<String, String> = emptyMap(),
    val timestamp: Date = Date()
)
