package com.meltarix.portal.android.mail.trackandtrace.di

import javax.inject.Scope

/**
 * One instance per track-and-trace graph.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class TrackAndTraceScope
