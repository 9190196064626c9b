/*
 * Runs in the background through the android-job library and keeps the local PCL messages in
 * "mail_pcl.db" in step with the device state. When the job runs, it first checks whether
 * notifications are enabled, then whether each account is using push. For each condition it either
 * saves a message or deletes it. An id provider keys every message, so a later run can delete the
 * same entry once its condition clears. The dependencies are injected in the initializer, before
 * any run. `schedule` and `scheduleNow` queue the job under `TAG`.
 */
package com.meltarix.portal.evernotejob

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION_CODES.O

import androidx.core.app.NotificationManagerCompat

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.meltarix.android.pcl.local.LocalPCLManager
import com.meltarix.android.pcl.local.LocalPCLMessageBuilder
import com.meltarix.android.pcl.model.PCLMessage
import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.notifications.NotificationChannelManager
import com.meltarix.portal.pcl.PCLDisplayFilter
import com.meltarix.portal.pcl.PclLocation
import com.meltarix.portal.pcl.local.AccountSyncDisabledIdProvider
import com.meltarix.portal.pcl.local.GenericDisplayFilterProvider
import com.meltarix.portal.pcl.local.NotificationsDisabledIdProvider
import com.meltarix.portal.push.PlayStoreAvailabilityHelper

import de.web.mobile.android.mail.R

import javax.inject.Inject

import kotlin.jvm.JvmStatic

class LocalPCLJob : Job() {

    @Inject
    lateinit var preferences: Preferences
    @Inject
    lateinit var notificationChannelManager: NotificationChannelManager
    @Inject
    lateinit var playStoreAvailabilityHelper: PlayStoreAvailabilityHelper

    init {
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override fun onRunJob(params: Params): Result {
        // Each run opens a new manager on the same database name. Messages saved by earlier runs
        // stay there until this run deletes them by id.
        val localPclManager = LocalPCLManager(context, "mail_pcl.db")

        checkForDisabledNotifications(localPclManager)
        checkForDisabledAccountSync(localPclManager)

        // Always reports success, so the library is never asked to retry, even when nothing
        // changed.
        return Result.SUCCESS
    }

    private fun checkForDisabledNotifications(localPclManager: LocalPCLManager) {
        // With all app notifications off, only the app-wide message without a uuid is saved.
        // Per-account messages are neither saved nor deleted in this branch.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            localPclManager.saveLocalPclMessage(createNotificationDisabledPCL())
        } else if (Build.VERSION.SDK_INT >= O) {
            localPclManager.deleteLocalPCLMessage(NotificationsDisabledIdProvider())
            preferences.accounts.forEach { account ->
                if (!notificationChannelManager.isNotificationChannelEnabled(account.notificationChannelId)) {
                    localPclManager.saveLocalPclMessage(createNotificationDisabledPCL(account))
                } else if (notificationChannelManager.isNotificationChannelGroupBlocked(account.notificationChannelGroupId)) {
                    localPclManager.saveLocalPclMessage(createNotificationDisabledPCL())
                } else {
                    localPclManager.deleteLocalPCLMessage(NotificationsDisabledIdProvider(account.uuid))
                }
            }
        } else {
            // Below API 26, with notifications on, only the app-wide message is deleted.
            localPclManager.deleteLocalPCLMessage(NotificationsDisabledIdProvider())
        }
    }

    @SuppressLint("NewApi")
    private fun checkForDisabledAccountSync(localPclManager: LocalPCLManager) {
        // Counts the accounts that get a single-account sync message. The count decides whether
        // the unified summary is saved or deleted.
        var accountsWithSyncDisabled = 0
        val unifiedAccountIdProvider = AccountSyncDisabledIdProvider(UNIFIED_ACCOUNT_UUID)

        val accounts = preferences.accounts
        accounts.forEach { account ->

            val accountSyncIdProvider = AccountSyncDisabledIdProvider(account.uuid)

            // Without Play services, every account takes this branch and the count stays 0, so the
            // unified message is deleted too. Example: three accounts, two using push, Play
            // services present: the count is 1, so one single-account message and one unified
            // message are saved.
            if (account.isUsingPush || !playStoreAvailabilityHelper.isGooglePlayServiceAvailable) {
                localPclManager.deleteLocalPCLMessage(accountSyncIdProvider)
            } else {
                accountsWithSyncDisabled++

                val filter = PCLDisplayFilter(null, null, null, PclLocation.MAIL_LIST.locationName, null, account.uuid)
                val accountSyncDisplayFilterProvider = GenericDisplayFilterProvider(filter)

                val campaign = "syncdisabled_single"
                val messageBuilder = LocalPCLMessageBuilder(context, accountSyncIdProvider)
                messageBuilder.setTitle(context.getString(R.string.local_pcl_sync_disabled_title))
                messageBuilder.setMessage(context.getString(R.string.local_pcl_sync_disabled_message))
                messageBuilder.setFirstAction(openAccountSettingsAction(account.uuid))
                messageBuilder.setFirstActionString(R.string.open_settings)
                messageBuilder.setFirstActionHighlight(true)
                messageBuilder.setSecondActionString(R.string.close)
                messageBuilder.setSecondAction(CLOSE_ACTION)
                messageBuilder.setImageDrawable(R.drawable.ic_sync_disabled)
                messageBuilder.setDisplayFilterProvider(accountSyncDisplayFilterProvider)
                messageBuilder.setImportant(true)
                messageBuilder.setCampaign(campaign)
                localPclManager.saveLocalPclMessage(messageBuilder.build())
            }
        }

        // The unified summary uses `UNIFIED_ACCOUNT_UUID` both as its id key and as the uuid in
        // its display filter.
        if (accountsWithSyncDisabled > 0) {

            val filter = PCLDisplayFilter(null, null, null, PclLocation.MAIL_LIST.locationName, null, UNIFIED_ACCOUNT_UUID)
            val accountSyncDisplayFilterProvider = GenericDisplayFilterProvider(filter)

            val campaign = "syncdisabled_multi"
            // The count selects the plural form, and the resulting text is inserted into the
            // unified message.
            val quantityString = context.resources.getQuantityString(R.plurals.local_pcl_sync_disabled_accounts, accountsWithSyncDisabled)
            val messageBuilder = LocalPCLMessageBuilder(context, unifiedAccountIdProvider)
            messageBuilder.setTitle(context.getString(R.string.local_pcl_sync_disabled_title))
            messageBuilder.setMessage(context.getString(R.string.local_pcl_sync_disabled_message_unified_account, quantityString))
            // Opens the general settings, not one account's settings, because the summary covers
            // several accounts.
            messageBuilder.setFirstAction(openSettingsAction())
            messageBuilder.setFirstActionString(R.string.open_settings)
            messageBuilder.setFirstActionHighlight(true)
            messageBuilder.setSecondActionString(R.string.close)
            messageBuilder.setSecondAction(CLOSE_ACTION)
            messageBuilder.setImageDrawable(R.drawable.ic_sync_disabled)
            messageBuilder.setDisplayFilterProvider(accountSyncDisplayFilterProvider)
            messageBuilder.setImportant(true)
            messageBuilder.setCampaign(campaign)
            localPclManager.saveLocalPclMessage(messageBuilder.build())
        } else {
            localPclManager.deleteLocalPCLMessage(unifiedAccountIdProvider)
        }
    }

    /**
     * With no account, or an account whose uuid is null, the message uses the app-wide id and a
     * filter with a null uuid. With a uuid, both the id and the filter are keyed to that account.
     * A null email falls back to the app name in the text.
     */
    private fun createNotificationDisabledPCL(account: Account? = null) : PCLMessage {
        var filter = PCLDisplayFilter(null, null, null, PclLocation.MAIL_LIST.locationName, null, null)
        var idProvider = NotificationsDisabledIdProvider()
        var displayFilterProvider = GenericDisplayFilterProvider(filter)

        account?.uuid?.let { uuid ->
            filter = PCLDisplayFilter(null, null, null, PclLocation.MAIL_LIST.locationName, null, uuid)
            idProvider = NotificationsDisabledIdProvider(uuid)
            displayFilterProvider = GenericDisplayFilterProvider(filter)
        }

        val message: String = account?.email?.let {
            context.getString(R.string.local_pcl_notifications_disabled_message, it)
        } ?: context.getString(R.string.local_pcl_notifications_disabled_message, context.getString(R.string.app_name))

        val messageBuilder = LocalPCLMessageBuilder(context, idProvider)
        messageBuilder.setTitle(R.string.local_pcl_notifications_disabled_title)
        messageBuilder.setMessage(message)
        // A null channel id yields an action with no query parameter.
        messageBuilder.setFirstAction(openNotificationChannelSettingsAction(account?.notificationChannelId))
        messageBuilder.setFirstActionString(R.string.open_settings)
        messageBuilder.setFirstActionHighlight(true)
        messageBuilder.setSecondActionString(R.string.close)
        messageBuilder.setSecondAction(CLOSE_ACTION)
        messageBuilder.setImageDrawable(R.drawable.ic_notifications_disabled)
        messageBuilder.setDisplayFilterProvider(displayFilterProvider)
        messageBuilder.setImportant(true)
        messageBuilder.setCampaign("notificationdisabled")

        return messageBuilder.build()
    }

    private fun openNotificationChannelSettingsAction(channelId: String?): String {
        val builder = Uri.Builder().scheme(INTENT_SCHEME).authority("LOCAL_PCL_OPEN_NOTIFICATION")
        channelId?.let { builder.appendQueryParameter("notification_channel_id", channelId) }
        return builder.build().toString()
    }

    private fun openSettingsAction(): String = Uri.Builder().scheme(ACTION_SCHEME).authority("OPEN_SETTINGS").build().toString()

    private fun openAccountSettingsAction(uuid: String?): String {
        val builder = Uri.Builder().scheme(ACTION_SCHEME).authority("OPEN_ACCOUNT_SETTINGS")
        uuid?.let { builder.appendQueryParameter("uuid", it) }
        return builder.build().toString()
    }

    companion object {
        /**
         * Tag under which requests are built and looked up by `schedule`.
         */
        const val TAG = "create_local_pcl_job"
        private const val CLOSE_ACTION = "close://"
        private const val ACTION_SCHEME = "action"
        private const val INTENT_SCHEME = "android-intent"
        private const val UNIFIED_ACCOUNT_UUID = "com.meltarix.portal.ui.database.MailProvider.unified_account"

        @JvmStatic
        fun schedule() {
            val jobsForTag = JobManager.instance().getAllJobRequestsForTag(TAG)
            if (jobsForTag.isEmpty()) {
                JobRequest.Builder(TAG)
                        .setExact(200)
                        .build()
                        .scheduleAsync()
            }
        }

        @JvmStatic
        fun scheduleNow() {
            JobRequest.Builder(TAG)
                    .setExact(200)
                    .build()
                    .scheduleAsync()
        }
    }
}
