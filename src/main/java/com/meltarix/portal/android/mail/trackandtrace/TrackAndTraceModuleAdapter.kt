package com.meltarix.portal.android.mail.trackandtrace

import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.mail.trackandtrace.network.TrackAndTraceV2Communicator

/**
 * What the track-and-trace module needs from the app: the service client of an account.
 */
interface TrackAndTraceModuleAdapter {

    @Throws(RequestException::class)
    fun getTrackAndTraceCommunicator(accountUid: String): TrackAndTraceV2Communicator
}
