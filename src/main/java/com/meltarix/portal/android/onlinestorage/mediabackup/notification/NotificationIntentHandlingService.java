/*
 * Carries out the actions behind notification buttons and taps: adding a backup folder, dismissing
 * a notification, retrying or pausing transfers, handling backup advertising, and opening the
 * download folder. onHandleIntent runs on the IntentService worker thread. It matches the intent
 * action against package-qualified strings built by the static getters, so a sender must build its
 * action with the same getter for it to be recognised. Most handlers read the notification id from
 * an extra and cancel that notification through the injected NotificationManager. Intents with a
 * null or unrecognised action do nothing.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.app.TaskStackBuilder;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadManager;
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderHelperTools;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutouploadPreferencesActivity;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection;
import com.meltarix.portal.android.onlinestorage.transfer.TransferQueueHelper;

import java.io.File;

import javax.inject.Inject;

public class NotificationIntentHandlingService extends IntentService {

    /**
     * All of these fields are injected by the application component in the constructor.
     */
    @Inject
    NotificationManager notificationManager;

    @Inject
    BackupFolderHelperTools backupFolderHelperTools;

    @Inject
    Tracker tracker;

    @Inject
    TransferQueueHelper transferQueueHelper;

    @Inject
    AutoUploadManager autoUploadManager;

    @Inject
    AutoBackupAdvertising autoBackupAdvertising;

    @Inject
    FolderManagerOpener folderManagerOpener;

    @Inject
    OnlineStorageAccountManager onlineStorageAccountManager;

    /**
     * Extra keys read by the handlers; a missing extra reads as 0.
     */
    public static final String PENDING_INTENT_EXTRA_BUCKET_ID = "PENDING_INTENT_EXTRA_BUCKET_ID";
    public static final String PENDING_INTENT_EXTRA_NOTIFICATION_ID = "PENDING_INTENT_EXTRA_NOTIFICATION_ID";

    /**
     * These are suffixes only; the public getters prefix them with the package name to form the
     * actual action strings.
     */
    private static final String PENDING_INTENT_ACTION_ADD_FOLDER = "PENDING_INTENT_ACTION_ADD_FOLDER";
    private static final String PENDING_INTENT_ACTION_DISMISS_NOTIFICATION = "PENDING_INTENT_ACTION_DISMISS_NOTIFICATION";
    private static final String PENDING_INTENT_ACTION_RETRY_TRANSFER_NOTIFICATION =
            "PENDING_INTENT_ACTION_RETRY_TRANSFER_NOTIFICATION";
    private static final String PENDING_INTENT_ACTION_PAUSE_TRANSFER_NOTIFICATION =
            "PENDING_INTENT_ACTION_PAUSE_TRANSFER_NOTIFICATION";

    private static final String PENDING_INTENT_ACTION_ADVERTISING_AUTOBACKUP_SETTINGS =
            "PENDING_INTENT_ACTION_ADVERTISING_AUTOBACKUP_SETTINGS";

    private static final String PENDING_INTENT_ACTION_ADVERTISING_AUTOBACKUP_DISMISS_NOTIFICATION =
            "PENDING_INTENT_ACTION_ADVERTISING_AUTOBACKUP_DISMISS_NOTIFICATION";

    private static final String PENDING_INTENT_ACTION_OPEN_DOWNLOAD_FOLDER =
            "PENDING_INTENT_ACTION_OPEN_DOWNLOAD_FOLDER";

    /**
     * The name is given to the IntentService worker thread.
     */
    public NotificationIntentHandlingService() {
        super("NotificationIntentHandlingService");
        ComponentProvider.getApplicationComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();

            // Calling equals on the built string means a null action matches no branch instead of
            // throwing.
            if (getPendingIntentActionAddFolder(this).equals(action)) {
                handleAddFolderAction(intent);
            } else if (getPendingIntentActionDismissNotification(this).equals(action)) {
                handleDismissAction(intent);
            } else if (getPendingIntentActionRetryTransferNotification(this).equals(action)) {
                handleRetryTransferNotification(intent);
            } else if (getPendingIntentActionAdvertisingAutoBackupSettings(this).equals(action)) {
                handleOpenAutoBackupPreferencesFromAutobackupAdvertising(intent);
            } else if (getPendingIntentActionAdvertisingDismissNotification(this).equals(action)) {
                handleDismissAdvertisingAutobackupAction(intent);
            } else if (getPendingIntentActionPauseTransferNotification(this).equals(action)) {
                // Pausing does not cancel the notification, unlike the retry and dismiss branches.
                autoUploadManager.pauseAutoUploadForOneDay();
            } else if (getPendingIntentActionOpenDownloadFolder(this).equals(action)) {
                handleOpenDownloadFolder();
            }
        }
    }

    /**
     * Removes the advertising notification, closes the status bar, and opens the auto backup
     * preferences without turning auto upload on. It then records the campaign tap and disables
     * advertising.
     */
    private void handleOpenAutoBackupPreferencesFromAutobackupAdvertising(final Intent intent) {
        // hide notification
        cancelNotification(intent);

        // close status bar and open automatic backup preferences
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // no automatic flow: do not enable automatic upload
        final Intent automaticIntent = AutouploadPreferencesActivity.getIntent(getApplicationContext(), false);
        // Tags the launch with the campaign name, which matches the value passed to the tracker
        // below.
        automaticIntent.putExtra("info.layer.pcl.campaign", "PhotoUploadNotification");
        // setFlags replaces, rather than adds to, any flags that getIntent put on the intent.
        automaticIntent.setFlags(getAutoBackupPreferencesIntentFlags());
        // addNextIntentWithParentStack puts the activity's declared parent activities beneath it,
        // so Back leads into the app rather than out of it.
        TaskStackBuilder stack = TaskStackBuilder.create(this);
        stack.addNextIntentWithParentStack(automaticIntent);
        stack.startActivities();
        // track automatic backup advertising action
        tracker.callTracker(TrackerSection.AUTO_UPLOAD_ADVERTISING_ACTION, "campaign=PhotoUploadNotification");
        // disable advertising
        autoBackupAdvertising.setAdvertisingEnabled(false);
    }

    private void handleDismissAdvertisingAutobackupAction(Intent intent) {
        // hide notification
        cancelNotification(intent);
        // track automatic backup advertising dismissal
        tracker.callTracker(TrackerSection.AUTO_UPLOAD_ADVERTISING_DISMISS, "campaign=PhotoUploadNotification");
    }

    /**
     * Errors and finished entries are cleared before the transfer services are kicked, so the
     * restarted services work from a queue without them. The notification is removed last.
     */
    private void handleRetryTransferNotification(final Intent intent) {
        transferQueueHelper.clearErrorsAndFinishedInQueue();
        transferQueueHelper.kickTransferServices();
        cancelNotification(intent);
    }

    private void handleDismissAction(final Intent intent) {
        cancelNotification(intent);
    }

    /**
     * Enables the folder for the media bucket named in the extra, calls startOrStopAutoUpload with
     * false, then cancels the notification by its id. Both extras default to 0 when absent, so
     * such an intent enables bucket 0 and cancels notification 0.
     */
    private void handleAddFolderAction(final Intent intent) {
        final int bucketId = intent.getIntExtra(PENDING_INTENT_EXTRA_BUCKET_ID, 0);
        final int notificationId = intent.getIntExtra(PENDING_INTENT_EXTRA_NOTIFICATION_ID, 0);

        backupFolderHelperTools.enableBackUpFolder(bucketId);
        autoUploadManager.startOrStopAutoUpload(false);

        notificationManager.cancelNotification(notificationId);
    }

    /**
     * Points at the cloud sync folder inside the public Downloads directory, for example
     * <Downloads>/<cloud_sync_folder_name>/, and hands it to folderManagerOpener.
     */
    private void handleOpenDownloadFolder() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                             + File.separator + getString(R.string.cloud_sync_folder_name) + File.separator);
        folderManagerOpener.openFolderManager(file);
    }


    /**
     * Shared by the retry, dismiss and advertising handlers; without the extra it cancels
     * notification id 0.
     */
    private void cancelNotification(Intent intent) {
        final int notificationId = intent.getIntExtra(PENDING_INTENT_EXTRA_NOTIFICATION_ID, 0);
        notificationManager.cancelNotification(notificationId);
    }

    /**
     * In a package named com.example.app this returns
     * com.example.app.PENDING_INTENT_ACTION_ADD_FOLDER, and the other getters follow the same
     * pattern. The package prefix keeps these actions distinct from actions of other apps.
     */
    public static String getPendingIntentActionAddFolder(final Context context) {
        return context.getPackageName() + "." + PENDING_INTENT_ACTION_ADD_FOLDER;
    }

    public static String getPendingIntentActionDismissNotification(final Context context) {
        return context.getPackageName() + "." + PENDING_INTENT_ACTION_DISMISS_NOTIFICATION;
    }

    public static String getPendingIntentActionRetryTransferNotification(final Context context) {
        return context.getPackageName() + "." + PENDING_INTENT_ACTION_RETRY_TRANSFER_NOTIFICATION;
    }

    public static String getPendingIntentActionPauseTransferNotification(final Context context) {
        return context.getPackageName() + "." + PENDING_INTENT_ACTION_PAUSE_TRANSFER_NOTIFICATION;
    }

    public static String getPendingIntentActionAdvertisingAutoBackupSettings(Context context) {
        return context.getPackageName() + "." + PENDING_INTENT_ACTION_ADVERTISING_AUTOBACKUP_SETTINGS;
    }

    public static String getPendingIntentActionAdvertisingDismissNotification(Context context) {
        return context.getPackageName() + "." + PENDING_INTENT_ACTION_ADVERTISING_AUTOBACKUP_DISMISS_NOTIFICATION;
    }

    public static String getPendingIntentActionOpenDownloadFolder(Context context) {
        return context.getPackageName() + "." + PENDING_INTENT_ACTION_OPEN_DOWNLOAD_FOLDER;
    }
    /**
     * NEW_TASK lets the activity start from this service's non-activity context, and NEW_DOCUMENT
     * gives it its own recents entry. NO_HISTORY drops it from the back stack once the user leaves
     * it.
     */
    private int getAutoBackupPreferencesIntentFlags() {
        return Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
    }
}
