/*
 * Turns a broadcast's string extra into a call on an injected DeveloperActions instance. Each
 * onReceive first injects the receiver's dependencies, then reads the command stored under
 * STRING_EXTRA and dispatches it through a lookup table of fixed strings. Toggle commands end in "
 * 0" or " 1", which select false or true. A null intent, a missing extra or an unknown command
 * does nothing beyond the injection.
 */
package com.meltarix.portal.android.onlinestorage.developer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import timber.log.Timber
import javax.inject.Inject

class AdbDebugBroadcastReceiver : BroadcastReceiver() {

    /**
     * Set only by the inject call in onReceive; reading it earlier throws an
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var developerActions: DeveloperActions

    override fun onReceive(context: Context, intent: Intent?) {
        // The system creates receivers through the no-argument constructor, so field injection has
        // to happen here, and it must come before doAction reads developerActions.
        ComponentProvider.getApplicationComponent().inject(this)
        intent ?: return
        doAction(intent)
    }

    private fun doAction(intent: Intent) {
        // Matching is exact and case-sensitive. For example, "strictMode 1" calls
        // setStrictMode(true), while "strictMode 2" or "StrictMode 1" reach the else branch and
        // are ignored. Unknown commands are still logged first.
        val action = intent.getStringExtra(STRING_EXTRA) ?: return
        Timber.d("AdbDebugBroadcastReceiver got action: $action")
        when (action) {
            "draftCocos 0" -> developerActions.setDraftCocos(false)
            "draftCocos 1" -> developerActions.setDraftCocos(true)
            "downloadFaq" -> developerActions.downloadFaq()
            "downloadCocosConfig" -> developerActions.downloadCocosConfig()
            "makeCrash" -> developerActions.makeCrash()
            "retryUploadQueue" -> developerActions.retryUploadQueue()
            "resumeAutoUpload" -> developerActions.resumeAutoUpload()
            "trackingToasts 0" -> developerActions.setTrackingToasts(false)
            "trackingToasts 1" -> developerActions.setTrackingToasts(true)
            "developmentMode 0" -> developerActions.setDevelopmentMode(false)
            "developmentMode 1" -> developerActions.setDevelopmentMode(true)
            "enqueuePcl" -> developerActions.enqueuePCL()
            "enqueueBigPcl" -> developerActions.enqueueBigPCL()
            "mvvmExplorer 0" -> developerActions.setMvvmExplorer(false)
            "mvvmExplorer 1" -> developerActions.setMvvmExplorer(true)
            "experimentalTimeline 0" -> developerActions.setExperimentalTimeline(false)
            "experimentalTimeline 1" -> developerActions.setExperimentalTimeline(true)
            "autoBackupNotification" -> developerActions.triggerAutoBackupNotification()
            "autoBackupHardKill 0" -> developerActions.setAutoBackupHardKillSwitch(false)
            "autoBackupHardKill 1" -> developerActions.setAutoBackupHardKillSwitch(true)
            "autoBackupSoftKill 0" -> developerActions.setAutoBackupSoftKillSwitch(false)
            "autoBackupSoftKill 1" -> developerActions.setAutoBackupSoftKillSwitch(true)
            "newFolderNotification" -> developerActions.triggerNewFolderNotification()
            "cleanGlideDiskCache" -> developerActions.cleanGlideDiskCache()
            "strictMode 0" -> developerActions.setStrictMode(false)
            "strictMode 1" -> developerActions.setStrictMode(true)
            "triggerWritableShareTestNotification" -> developerActions.triggerWritableShareTestNotification()
            "downloadPcl" -> developerActions.downloadPcl()
            "resetTimelineSearchSpotlight" -> developerActions.resetTimelineSearchSpotlight()
            "resetAutoBackupAdvertising" -> developerActions.resetAutoBackupAdvertising()
            "resetAttentionMessages" -> developerActions.resetAttentionMessages()
            "uploadApm" -> developerActions.uploadApm()
            "downloadRatingDialog" -> developerActions.downloadRatingDialog()
            else -> return
        }
    }

    companion object {
        /**
         * The key under which a sender must put the command string.
         */
        const val STRING_EXTRA = "s"
    }
}
