/*
 * Backs a developer menu where each public method runs one debug action. Each action does one of
 * these things: flips a flag in DeveloperPreferences or a config object, enqueues a worker, clears
 * an advertising or onboarding store, or feeds made-up data into the push, notification or local
 * PCL paths. downloadFaq runs its command on the RxJava io scheduler, and the PCL and app-settings
 * downloads go through RxCommandExecutor. showToast posts its feedback to the main looper. Besides
 * the injected collaborators the methods share no state, so they can be called in any order.
 */
package com.meltarix.portal.android.onlinestorage.developer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.meltarix.android.pcl.controller.CocosPCLConfiguration
import com.meltarix.android.pcl.controller.PCLDownloaderFactory
import com.meltarix.android.pcl.local.LocalPCLIdProvider
import com.meltarix.android.pcl.local.LocalPCLManager
import com.meltarix.android.pcl.local.LocalPCLMessageBuilder
import com.meltarix.portal.android.lib.commands.CompletableCommand
import com.meltarix.portal.android.lib.commands.RxCommandExecutor
import com.meltarix.portal.android.onlinestorage.advertising.attentionmessage.AttentionMessageStore
import com.meltarix.portal.android.onlinestorage.advertising.onboarding.OnboardingStore
import com.meltarix.portal.android.onlinestorage.config.DevelopmentConfig
import com.meltarix.portal.android.onlinestorage.config.ExperimentalFeaturesConfig
import com.meltarix.portal.android.onlinestorage.config.cocos.ApplyAppSettingsCommandProvider
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolder
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertisingPreferences
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationManager
import com.meltarix.portal.android.onlinestorage.mediabackup.ui.AutoUploadResumingWorker
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.monitoring.MonitoringLogWorker
import com.meltarix.portal.android.onlinestorage.preferences.debugmenu.DebugRatingDialogDownloadTriggerEvent
import com.meltarix.portal.android.onlinestorage.preferences.help.FaqCommandProvider
import com.meltarix.portal.android.onlinestorage.push.PushMessageHandler
import com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight.TimelineSearchSpotlightStore
import com.meltarix.portal.android.onlinestorage.workers.GlideDiskCacheCleanUpWorker
import com.meltarix.portal.android.onlinestorage.workers.UploadQueueRetryingWorker

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Every dependency arrives through the constructor, with two exceptions: the kill-switch setters
 * fetch the auto-upload manager from ComponentProvider at call time, and several methods build
 * their own enqueuers, executors, managers or builders on each call.
 */
class DeveloperActions(
    private val context: Context,
    private val developerPreferences: DeveloperPreferences,
    private val developmentConfig: DevelopmentConfig,
    private val experimentalFeaturesConfig: ExperimentalFeaturesConfig,
    private val faqCommandProvider: FaqCommandProvider,
    private val pushMessageHandler: PushMessageHandler,
    private val autoBackupAdvertising: AutoBackupAdvertising,
    private val notificationManager: NotificationManager,
    private val timelineSearchSpotlightStore: TimelineSearchSpotlightStore,
    private val attentionMessageStore: AttentionMessageStore,
    private val onboardingStore: OnboardingStore,
    private val autoBackupAdvertisingPreferences: AutoBackupAdvertisingPreferences,
    private val cocosPCLConfiguration: CocosPCLConfiguration,
    private val applyAppSettingsCommandProvider: ApplyAppSettingsCommandProvider
) {

    /**
     * Builds a long toast on the calling thread and sets its view background to the error color.
     * Only the show() call is posted to the main looper.
     */
    private fun showToast(toastText: String) {
        val toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG)
        toast.view.setBackgroundColor(context.resources.getColor(R.color.design_default_color_error))

        Handler(Looper.getMainLooper()).post { toast.show() }
    }

    /**
     * Both getters read the current flag from the injected config on each call; nothing is cached
     * in this class.
     */
    fun isDevelopmentModeOn(): Boolean {
        return developmentConfig.isDevelopmentModeOn()
    }

    fun isExperimentalTimelineEnabled(): Boolean {
        return experimentalFeaturesConfig.isExperimentalTimelineEnabled
    }

    fun downloadFaq() {
        // Fire-and-forget: the method returns before the command runs and the Disposable is not
        // kept, so the download cannot be cancelled from here.
        Completable.fromAction {
            faqCommandProvider.command.doCommand()
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun uploadApm() {
        // Each call creates a new Enqueuer bound to the context and uses its debug enqueue path;
        // cleanGlideDiskCache and retryUploadQueue follow the same pattern.
        MonitoringLogWorker.Enqueuer(context).enqueueDebug()
    }

    /**
     * Lint's VisibleForTests and MissingPermission checks are silenced for this method only.
     */
    @SuppressLint("VisibleForTests", "MissingPermission")
    fun triggerAutoBackupNotification() {
        autoBackupAdvertising.showAdvertisingNotification()
    }

    fun triggerNewFolderNotification() {
        // A made-up folder built only to feed the notification; this method does not store it
        // anywhere.
        val folder = BackupFolder("Virtual Folder For Debug", 1, "path", 1, 1, false, false)
        notificationManager.showNewFolderNotification(folder)
    }

    fun setStrictMode(enabled: Boolean) {
        // Writes and toasts only when the value actually changes, so choosing the current setting
        // again shows nothing. The toast asks for a restart instead of applying the change now.
        if (enabled != developerPreferences.isStrictModeOn) {
            developerPreferences.isStrictModeOn = enabled
            showToast("Plz kill the app and run again to re-init")
        }
    }

    fun setLeakCanaryEnabled(enabled: Boolean) {
        // Same change-only rule and restart toast as setStrictMode.
        if (enabled != developerPreferences.isLeakCanaryOn) {
            developerPreferences.isLeakCanaryOn = enabled
            showToast("Plz kill the app and run again to re-init")
        }
    }

    fun cleanGlideDiskCache() {
        GlideDiskCacheCleanUpWorker.Enqueuer(context).enqueueDebug()
    }

    fun retryUploadQueue() {
        UploadQueueRetryingWorker.Enqueuer(context).enqueueDebug()
    }

    fun resumeAutoUpload() {
        // Unlike the other worker actions, this calls the regular enqueue with the argument 10
        // instead of enqueueDebug.
        AutoUploadResumingWorker.Enqueuer(context).enqueue(10)
    }

    fun setDevelopmentMode(enabled: Boolean) {
        // This setter and the ones below write straight through, with no change check and no
        // toast, unlike setStrictMode and setLeakCanaryEnabled.
        developmentConfig.setDevelopmentModeOn(enabled)
    }

    fun setTrackingToasts(enabled: Boolean) {
        developerPreferences.trackingToasts = enabled
    }

    fun setMvvmExplorer(enabled: Boolean) {
        developerPreferences.mvvmExplorer = enabled
    }

    fun setExperimentalTimeline(enabled: Boolean) {
        experimentalFeaturesConfig.setExperimentalTimelineEnabled(enabled)
    }

    fun setDraftCocos(useDraft: Boolean) {
        developerPreferences.cocosDraft = useDraft
    }

    fun setAutoBackupHardKillSwitch(isEnabled: Boolean) {
        // The flag is stored first and only then is startOrStopAutoUpload(true) called, so the
        // manager runs after the switch has changed. apply() makes the new value visible in memory
        // at once, even though the disk write happens later.
        developerPreferences.autoBackupHardKill = isEnabled
        ComponentProvider.getApplicationComponent().autoUploadManager.startOrStopAutoUpload(true)
    }

    fun setAutoBackupSoftKillSwitch(isEnabled: Boolean) {
        // Same write-then-restart order as the hard kill switch.
        developerPreferences.autoBackupSoftKill = isEnabled
        ComponentProvider.getApplicationComponent().autoUploadManager.startOrStopAutoUpload(true)
    }

    /**
     * A private type, so a crash raised by makeCrash can be told apart by its class name.
     */
    private class DebugTestException : RuntimeException()

    fun makeCrash() {
        /**
         * Throws on the caller's thread and is not caught here; when called on the main thread,
         * this ends the process.
         */
        throw DebugTestException()
    }

    fun resetTimelineSearchSpotlight() {
        timelineSearchSpotlightStore.clear()
        showToast("Preferences of Timeline Search Spotlight are reset")
    }

    fun resetAttentionMessages() {
        // Attention messages and onboarding are reset together by one action, with a single toast.
        attentionMessageStore.clear()
        onboardingStore.clear()
        showToast("AttentionMessage and Onboarding preferences are reset")
    }

    fun resetAutoBackupAdvertising() {
        autoBackupAdvertisingPreferences.resetPreferences()
        showToast("Autobackup advertising preferences are reset")
    }

    fun downloadPcl() {
        // A new executor and a new Cocos downloader are created on each call. The refresh runs
        // inside doCommand, so it happens on whatever thread RxCommandExecutor uses.
        RxCommandExecutor().execute(object : CompletableCommand {
            override fun doCommand() {
                PCLDownloaderFactory().createCocosInstance(cocosPCLConfiguration, context).refreshProductCommunicationLayers()
            }
        })
    }

    fun downloadCocosConfig() {
        RxCommandExecutor().execute(object : CompletableCommand {
            override fun doCommand() {
                // Reuses the injected provider's command and wraps it in a CompletableCommand, so
                // it goes through the same kind of executor as downloadPcl.
                applyAppSettingsCommandProvider.applyAppSettingsCommand.doCommand()
            }
        })
    }

    fun downloadRatingDialog() {
        // Only posts an event. The download is left to any subscriber registered on the default
        // EventBus at that moment.
        EventBus.getDefault().post(DebugRatingDialogDownloadTriggerEvent())
    }


    fun triggerWritableShareTestNotification() {
        // A hand-built WRITABLE_SHARE payload with action CREATE, listing two resources to match
        // its count of 2.
        val content = """{
            "dataType":"WRITABLE_SHARE",
            "timestamp":"2639856298562",
            "onlinestorageServiceId":"334341712128246062",
            "data": {
              "firstModificationMillis":153985628562,
              "lastModificationMillis":153985641535,
              "count":2,
              "resourceId":"601590098542199228",
              "action":"CREATE",
              "resources":[
                  {
                      "resourceId":"39568932692",
                      "parentResourceId":"29568632692"
                  },
                  {
                      "resourceId":"39568932693",
                      "parentResourceId":"29568632693"
                  }
                      ]
                  }
            }"""
        // The intent is never sent; it only carries the JSON in its cloudData extra to
        // handlePushMessage, so the action string is the only other thing set on it.
        val intent = Intent("Push")
        intent.putExtra("cloudData", content)
        pushMessageHandler.handlePushMessage(intent)
    }

    fun enqueuePCL() {
        val manager = LocalPCLManager(context, "OnlineStoragePcl.db")
        // Fixed id, so that a repeated call replaces the previous debug message
        val idProvider = object : LocalPCLIdProvider {
            override fun getId(): String = "1"
        }
        // The builder gets the same id provider that the later delete uses, so the message built
        // and the one removed share an id.
        val builder = LocalPCLMessageBuilder(
            context, idProvider
        )
        builder.title = "Im just a PCL"
        builder.message = "I think its very important what's written here"
        builder.firstAction = "intent://com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutouploadPreferencesActivity"
        builder.firstActionString = "Ok, who cares"
        builder.isFirstActionHighlight = true
        builder.secondAction = "close://"
        builder.setSecondActionString(R.string.close)
        builder.iconDrawable = R.drawable.cloud_ic_pcl_autobackup
        builder.imageDrawable = R.drawable.cloud_ic_pcl_autobackup
        builder.important = false
        builder.campaign = "debug_campaign"
        // pclType 3 here against 1 in enqueueBigPCL is, besides id, title and second action, the
        // only difference between the two debug messages.
        builder.pclType = 3
        val pcl = builder.build()
        // Delete has to come before save; done the other way round, it would remove the message
        // just stored.
        manager.deleteLocalPCLMessage(idProvider)
        manager.saveLocalPclMessage(pcl)
    }


    fun enqueueBigPCL() {
        // Same flow as enqueuePCL but with id 2, so this message and that one can be stored side
        // by side without replacing each other.
        val manager = LocalPCLManager(context, "OnlineStoragePcl.db")
        // Fixed id, so that a repeated call replaces the previous debug message
        val idProvider = object : LocalPCLIdProvider {
            override fun getId(): String = "2"
        }
        val builder = LocalPCLMessageBuilder(
            context, idProvider
        )
        builder.title = "Im a big PCL"
        builder.message = "I think its very important what's written here"
        builder.firstAction = "intent://com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutouploadPreferencesActivity"
        builder.firstActionString = "Ok, who cares"
        builder.isFirstActionHighlight = true
        builder.iconDrawable = R.drawable.cloud_ic_pcl_autobackup
        builder.imageDrawable = R.drawable.cloud_ic_pcl_autobackup
        builder.important = false
        builder.campaign = "debug_campaign"
        builder.pclType = 1
        val pcl = builder.build()
        manager.deleteLocalPCLMessage(idProvider)
        manager.saveLocalPclMessage(pcl)
    }

}
