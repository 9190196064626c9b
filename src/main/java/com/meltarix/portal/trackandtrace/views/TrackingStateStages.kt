/*
 * Lets Kotlin code read a tracking state's status and stage as properties.
 */
package com.meltarix.portal.trackandtrace.views

import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState

internal val TrackingState.status: Int
    get() = getStatus()

internal val TrackingState.stage: Int
    get() = getStage()
