/*
 * Sends tracking pixels by passing each request to four endpoints on an IO coroutine, then
 * starting the shared worker from TrackerCommon. Every callTracker overload and submitPixel end in
 * callTrackerInBackground; submitPixel looks up account info through the module adapter only when
 * the app reports an account. callIndexPixel adds a throttle: it reads account and device data
 * inside a coroutine and lets the index section through at most once per TRACK_INTERVAL, using
 * lastCall as shared state. trackCustomUrl skips the endpoints and queues a URI on TrackerCommon
 * directly.
 */
package com.meltarix.portal.android.mail.tracking

import android.content.Context
import android.os.SystemClock

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection
import com.meltarix.portal.android.lib.tracking.TrackerCommon
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo
import com.meltarix.portal.android.mail.tracking.endpoints.TrackerEndpoint

import java.net.URI
import java.net.URISyntaxException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

internal class CommonTracker(
    private val applicationContext: Context,
    private val moduleAdapter: TrackingModuleAdapter,
    private val toastDisplayingEndpoint: TrackerEndpoint,
    private val brainEndpoint: TrackerEndpoint,
    private val tropEndpoint: TrackerEndpoint,
    private val reachTrackerEndpoint: TrackerEndpoint
) : Tracker, CoroutineScope {

    /**
     * Uptime in milliseconds when the last index pixel was sent; it is read and written only
     * inside the synchronized intervalCallIndexSection.
     */
    private var lastCall: Long = 0
    /**
     * No Job is included, so each launch starts an unparented coroutine that this scope offers no
     * way to cancel.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO

    companion object {
        private const val TRACK_INTERVAL = 20 * 60 * 1000L // 20 minutes in milliseconds
    }

    override fun callTracker(trackerSection: HostTrackerSection) {
        submitPixel(trackerSection, null)
    }

    override fun callTracker(trackerSection: HostTrackerSection, label: String?) {
        submitPixel(trackerSection, label)
    }

    override fun callTracker(accountId: Long, trackerSection: HostTrackerSection) {
        submitPixel(trackerSection, null)
    }

    override fun callTracker(accountId: Long, trackerSection: HostTrackerSection, label: String?) {
        submitPixel(trackerSection, label)
    }

    override fun callTracker(
        trackingAccountInfo: TrackingAccountInfo,
        trackerSection: HostTrackerSection,
        label: String?
    ) {
        callTrackerInBackground(applicationContext, trackingAccountInfo, trackerSection, label)
    }

    /**
     * The adapter is read inside the coroutine, not on the caller's thread; with no account, or
     * with null tracking info, the index pixel is still sent, but with no account and no label.
     */
    override fun callIndexPixel(context: Context) {
        launch {
            if (moduleAdapter.appInfo.hasAtLeastOneAccount) {
                val trackingAccountInfo = moduleAdapter.trackingInfo
                val label = trackingAccountInfo?.let {
                    moduleAdapter.constructIndexPixelParametersLabel(
                        it, moduleAdapter.deviceInfo
                    )
                }
                intervalCallIndexSection(context, trackingAccountInfo, label)
            } else {
                intervalCallIndexSection(context, null, null)
            }
        }
    }

    /**
     * Synchronized so that the check and the update of lastCall happen together; without it two IO
     * coroutines could both pass the check and send the index pixel twice. Example: after a send
     * at uptime 1,000,000 ms, the next one goes out only once uptime exceeds 2,200,000 ms.
     */
    @Synchronized
    private fun intervalCallIndexSection(
        context: Context,
        trackingAccountInfo: TrackingAccountInfo?,
        label: String?
    ) {
        val currentTime = SystemClock.uptimeMillis()
        if (lastCall + TRACK_INTERVAL < currentTime) {
            callTrackerInBackground(context, trackingAccountInfo, TrackerSection.INDEX, label)
            lastCall = currentTime
        }
    }

    /**
     * The require check runs outside the try, so a section containing "%" throws
     * IllegalArgumentException to the caller; the try covers only the adapter lookup, since
     * endpoint failures are caught inside the coroutine.
     */
    override fun submitPixel(trackerSection: HostTrackerSection, label: String?) {
        require("%" !in trackerSection.brainPixelSection) {
            "The brain pixel section contains a string substitution, make sure the pixel section is properly formatted"
        }

        try {
            val trackingInfo =
                if (moduleAdapter.appInfo.hasAtLeastOneAccount)
                    moduleAdapter.trackingInfo
                else
                    null

            callTrackerInBackground(applicationContext, trackingInfo, trackerSection, label)
        } catch (e: Exception) {
            Timber.d(e, "Can not call tracker.")
        }
    }

    private fun callTrackerInBackground(
        context: Context,
        account: TrackingAccountInfo?,
        section: HostTrackerSection,
        labels: String?
    ) {
        // The endpoints run one after another in this single coroutine; an exception from one
        // skips the remaining endpoints and the worker start, and is only logged.
        launch {
            try {
                toastDisplayingEndpoint.submitPixel(context, account, section, labels)
                brainEndpoint.submitPixel(context, account, section, labels)
                tropEndpoint.submitPixel(context, account, section, labels)
                reachTrackerEndpoint.submitPixel(context, account, section, labels)

                // Uses applicationContext, not the context argument.
                TrackerCommon.spawnWorkerThead(applicationContext)
            } catch (e: Exception) {
                Timber.w(e, "Tracking-preparations failed -> caught")
            }
        }
    }

    /**
     * A null url is ignored, and a malformed one is logged and dropped; other exceptions from
     * TrackerCommon reach the caller.
     */
    override fun trackCustomUrl(url: String?) {
        try {
            if (url == null) {
                return
            }
            Timber.d("trackCustomUrl %s", url)
            TrackerCommon.addToWorkQueue(URI(url))
            TrackerCommon.spawnWorkerThead(applicationContext)
        } catch (e: URISyntaxException) {
            Timber.e(e, "Tracking-preparations failed ")
        }
    }
}
