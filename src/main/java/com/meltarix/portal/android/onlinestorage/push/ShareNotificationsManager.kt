/*
 * Shows, groups and dismisses system notifications that announce files added to writable shares.
 * Each one is posted under a tag of account id and share resource id with a single fixed id, so
 * the tag alone identifies a share's notification. The account prefix of the tag lets all of an
 * account's notifications be found again. On Android 8.0 and later, createChannel must run before
 * showNotification, because posts to a missing channel are not displayed.
 */
package com.meltarix.portal.android.onlinestorage.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.service.notification.StatusBarNotification

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.shares.list.SharesFragmentLaunchParams
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection

import timber.log.Timber

class ShareNotificationsManager(val context: Context, val tracker: Tracker) {
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The tag and the fixed id together identify a notification, so a new push for the same share
     * replaces the earlier notification instead of adding another.
     */
    fun showNotification(message: WritableShareChangeInfo) {
        val notification = buildNotification(message)
        val tag = getTagForNotification(message.accountId, message.resourceId)
        Timber.d("adding notification, tag: $tag")
        tracker.callTracker(TrackerSection.ACTION_NOTIFICATION_SHARE_UPDATE_SHOW)
        notificationManager.notify(tag, SHARES_PUSH_NOTIFICATION_ID, notification)
    }

    private fun buildNotification(message: WritableShareChangeInfo): Notification {
        // All notifications of one account share this group key, so the system can bundle them.
        // For example, account a1 gives a1_shares_pushes.
        val groupId: String = getNotificationGroupId(message.accountId)
        val builder = NotificationCompat.Builder(context, SHARES_CHANNEL_ID)
        builder.setColor(ContextCompat.getColor(context, R.color.cloud_default_notification_color))
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setContentTitle(getMessageTitle(message))
        builder.setContentText(getMessageBody(message))
        builder.setSmallIcon(R.drawable.cloud_ic_notification_icon)
        builder.setAutoCancel(true)
        builder.setContentIntent(getShareIntent(message))
        builder.setGroup(groupId)
        return builder.build()
    }

    private fun getMessageBody(message: WritableShareChangeInfo): String {
        // The count is the number of changed children. With 3 children the plural text gets "3"
        // and the share name, while 1 or 0 children use the single-file text with only the name.
        return if (message.changedFilesCount() > 1) {
            context.resources.getString(
                R.string.cloud_push_shares_multiple_files_added,
                message.changedFilesCount().toString(),
                message.resourceName
            )
        } else {
            context.resources.getString(
                R.string.cloud_push_shares_one_file_added,
                message.resourceName
            )
        }
    }

    private fun getMessageTitle(message: WritableShareChangeInfo): String {
        // The quantity string picks its plural form from the same child count, so title and body
        // agree.
        return context.resources.getQuantityString(
            R.plurals.cloud_push_shares_new_file_title, message.changedFilesCount()
        )
    }

    private fun getNotificationGroupId(accountId: String) = accountId + "_shares_pushes"

    private fun getShareIntent(message: WritableShareChangeInfo): PendingIntent {
        val applicationComponent = ComponentProvider.getApplicationComponent()
        val hostApi = applicationComponent.hostApi
        val shareIntent = hostApi.launcherActivityIntent
        // The action and the extra tell the launcher activity to switch to the online storage tab
        // and open the shares fragment.
        shareIntent.action = "SWITCH_TO_ONLINE_STORAGE_TAB"
        shareIntent.putExtra(
            "ONLINE_STORAGE_TAB_DEEP_NAVIGATION_TARGET",
            "TARGET_SHARES_FRAGMENT"
        )
        // PendingIntents are matched by action, data and request code, not by extras. This
        // per-share data URI keeps each share's PendingIntent separate, so FLAG_UPDATE_CURRENT
        // only rewrites the extras of that share's own notification.
        shareIntent.data = Uri.parse(message.accountId + "/" + message.resourceId)
        val shareFragmentLaunchParams = SharesFragmentLaunchParams(
            false,
            message.resourceId,
            message.resourceName,
            message.accountId,
            true
        )
        shareIntent.putExtra("SHARES_FRAGMENT_LAUNCH_PARAMS", shareFragmentLaunchParams)
        return PendingIntent.getActivity(
            context,
            125,
            shareIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Re-creating a channel with an existing id keeps the user's settings for it. The channel name
     * is built from the app name string.
     */
    fun createChannel() {
        val appName = context.getString(R.string.cloud_drawer_app_name)
        val channelName = context.getString(R.string.cloud_push_shares_channel_name, appName)
        val channel = NotificationChannel(
            SHARES_CHANNEL_ID,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.setShowBadge(true)
        notificationManager.createNotificationChannel(channel)
    }

    @SuppressLint("NewApi")
    fun dismissNotifications(accountId: AccountId) {
        Timber.d("canceling notifications for: " + accountId.value)
        val notifications = notificationManager.activeNotifications
        val filteredNotifications: MutableList<StatusBarNotification> = ArrayList()
        // Matches by tag prefix (the account id and the space after it), so notifications with a
        // null tag are never cancelled here.
        for (notification in notifications) {
            // For example, for account a1 the prefix "a1 " matches tag "a1 r9" but not "a12 r9",
            // because the space ends the account id.
            var ownershipPredicate = false
            if (notification.tag != null && notification.tag
                    .startsWith(accountId.value + " ")
            ) {
                ownershipPredicate = true
            }
            if (ownershipPredicate) {
                filteredNotifications.add(notification)
            }
        }
        for (notification in filteredNotifications) {
            notificationManager.cancel(notification.tag, notification.id)
        }
    }

    @SuppressLint("NewApi")
    fun dismissNotification(accountId: AccountId, shareResourceId: String) {
        Timber.d("canceling notification for: $shareResourceId")
        // Rebuilds the exact tag used when posting, so it must stay in step with
        // showNotification's tag format.
        notificationManager.cancel(getTagForNotification(accountId.value, shareResourceId), SHARES_PUSH_NOTIFICATION_ID)
    }

    // The tag starts with the account id so that dismissNotifications can match it by prefix.
    private fun getTagForNotification(accountId: String, shareId: String?): String {
        // A null share id becomes the text null in the tag, as in "a1 null".
        return "$accountId $shareId"
    }

    companion object {
        const val SHARES_CHANNEL_ID = "OnlineStorage.SharesPush"
        const val SHARES_PUSH_NOTIFICATION_ID = 65134
    }
}
