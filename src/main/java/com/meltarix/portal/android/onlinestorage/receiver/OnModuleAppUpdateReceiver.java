/*
 * Runs one-time upgrade work when the system reports that this app's own package was replaced.
 * onReceive first injects the three fields through the application component. Only for
 * ACTION_MY_PACKAGE_REPLACED does it then run two steps in order. The first is a database
 * migration of the camera backup folder, guarded by a SharedPreferences flag. The second, on
 * Android N and above, replaces a pending media-change job registered under the old id with a
 * newly scheduled job. Any other intent is ignored after injection.
 */
package com.meltarix.portal.android.onlinestorage.receiver;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.mediabackup.CameraFolderDetector;
import com.meltarix.portal.android.onlinestorage.mediabackup.SyncDatabaseHelper;
import com.meltarix.portal.android.onlinestorage.mediabackup.mediaobserver.MediaContentObserverJobService;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class OnModuleAppUpdateReceiver extends BroadcastReceiver {

    /**
     * A missing value counts as "migration still needed". The flag is written false once the
     * migrator returns, so the migration runs at most once per stored preferences.
     */
    private static final String CAMERA_FOLDER_NEEDS_TO_INCLUDE_SUBFOLDERS_MIGRATION_PREF =
            "camera_folder_needs_to_include_subfolders_migration";

    @Inject
    CameraFolderDetector cameraFolderDetector;

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    SyncDatabaseHelper syncDatabaseHelper;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The system creates receivers itself, so the fields are filled here by member injection.
        // This must come before any branch, because every field stays null until it runs.
        ComponentProvider.getApplicationComponent().inject(this);
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            String currentAppVersion = "5.13.3";

            Timber.i("Module App updated");
            onAppUpdated(context, currentAppVersion);
        }
    }

    private void onAppUpdated(Context context, String currentAppVersion) {
        updateDbForBackupFolderSubfolders();
        migrateOldMediaContentChangeObserverJob(context);
    }

    private void updateDbForBackupFolderSubfolders() {
        boolean isMigrationNeeded = sharedPreferences.getBoolean(
                CAMERA_FOLDER_NEEDS_TO_INCLUDE_SUBFOLDERS_MIGRATION_PREF, true);
        if (isMigrationNeeded) {
            new BackupFoldersMigrator().migrateCameraBackupFolderToIncludeSubfolders(
                    syncDatabaseHelper, cameraFolderDetector);
            // The flag is cleared only after the migrator returns. If the migrator throws, the
            // flag stays true and the migration is retried on the next package update. apply()
            // persists the change asynchronously.
            sharedPreferences.edit()
                    .putBoolean(CAMERA_FOLDER_NEEDS_TO_INCLUDE_SUBFOLDERS_MIGRATION_PREF, false)
                    .apply();
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void migrateOldMediaContentChangeObserverJob(Context context) {
        // On releases below N this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
            boolean foundMediaChangeJob = false;

            // A linear scan over the pending jobs that stops at the first job carrying the old id.
            for (int i=0; i < allPendingJobs.size(); i++) {
                JobInfo jobInfo = allPendingJobs.get(i);
                if (jobInfo.getId() == MediaContentObserverJobService.DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_OLD_ID) {
                    foundMediaChangeJob = true;
                    break;
                }
            }

            // The job is cancelled and rescheduled only when the old id is still pending. Devices
            // already running the new job are therefore left alone and not rescheduled on every
            // update.
            if (foundMediaChangeJob) {
                Timber.i("Found the old media change observer job and will cancel it now");
                jobScheduler.cancel(MediaContentObserverJobService.DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_OLD_ID);
                MediaContentObserverJobService.scheduleMediaBackupJob(context);
            }
        }
    }
}
