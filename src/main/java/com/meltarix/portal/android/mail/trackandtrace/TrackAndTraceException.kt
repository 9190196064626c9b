package com.meltarix.portal.android.mail.trackandtrace

/**
 * A track-and-trace request that failed or came back without a body.
 */
class TrackAndTraceException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
