/*
 * Runs media backup and backup advertising as JobScheduler jobs that fire when the device's media
 * store content changes. The static schedule and stop methods register or cancel a job by id, and
 * buildJobInfo picks the trigger URIs and retry backoff from that id. When a trigger fires, the
 * system starts this service and onStartJob hands the work for the matching id to
 * rxCommandExecutor. The backup job syncs backup folders, uploads media, then schedules itself
 * again, since a content-triggered job fires once per scheduling.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.mediaobserver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.meltarix.portal.android.lib.commands.RxCommandExecutor;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderHelperTools;
import com.meltarix.portal.android.onlinestorage.mediabackup.MediaUploader;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising;
import com.meltarix.portal.android.onlinestorage.utils.SystemPermission;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Backup updated media files.
 * Supports Android N up.
 */
@SuppressLint("SpecifyJobSchedulerIdRange")
@TargetApi(Build.VERSION_CODES.N)
public class MediaContentObserverJobService extends JobService {

    /**
     * Content URIs the backup job watches; the advertising job watches only the external images
     * URI.
     */
    private static final Uri[] MEDIA_URIS = new Uri[]{
            MediaStore.Files.getContentUri("external"),
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.getContentUri("phoneStorage"),
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.getContentUri("phoneStorage")
    };


    /**
     * These fields are filled by the application component in the constructor, so they are ready
     * before the system can call onStartJob.
     */
    @Inject
    BackupFolderHelperTools backupFolderHelperTools;

    MediaUploader mediaUploader;

    @Inject
    RxCommandExecutor rxCommandExecutor;

    @Inject
    AutoBackupAdvertising autoBackupAdvertising;

    @Inject
    SystemPermission systemPermission;

    /**
     * Job ids double as the job kind: buildJobInfo and onStartJob branch on them to pick triggers
     * and work.
     */
    private static final int DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID = 456788;
    private static final int ADVERTISE_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID = 456787;

    public static final int DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_OLD_ID = 456786;


    public MediaContentObserverJobService() {
        super();
        ComponentProvider.getApplicationComponent().inject(this);
        mediaUploader = new MediaUploader();
    }

    /**
     * infinitely schedule media backup job if previously observed media files has been changed
     */
    public static void scheduleMediaBackupJob(Context context) {
        scheduleMediaJob(context, DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID);
        Timber.d("scheduleMediaJob for media backup");
    }

    public static void stopMediaBackupJob(Context context) {
        stopMediaJob(context, DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID);
        Timber.d("stopMediaBackupJob for media backup");
    }

    /**
     * schedule media backup advertising job
     */
    public static void scheduleMediaBackupAdvertisingJob(Context context) {
        scheduleMediaJob(context, ADVERTISE_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID);
        Timber.d("scheduleMediaJob for media backup advertising ");
    }

    public static void stopMediaBackupAdvertisingJob(Context context) {
        stopMediaJob(context, ADVERTISE_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID);
        Timber.d("stopMediaBackupAdvertisingJob for media backup advertising ");
    }

    /**
     * Scheduling with an id that is already pending replaces the earlier job. The result is only
     * logged; a failed schedule is not retried here.
     */
    private static void scheduleMediaJob(Context context, int jobId) {
        final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        int result = scheduler.schedule(buildJobInfo(context, jobId));
        if (result == JobScheduler.RESULT_SUCCESS) {
            Timber.d("MediaJob schedule successful, jobId=%s", jobId);
        } else {
            Timber.e("MediaJob JobScheduler failed, jobId=%s", jobId);
        }
    }

    private static void stopMediaJob(Context context, int jobId) {
        final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.cancel(jobId);
    }

    private static JobInfo buildJobInfo(Context context, int jobId) {

        JobInfo.Builder builder = new JobInfo.Builder(
                jobId,
                new ComponentName(context.getPackageName(), MediaContentObserverJobService.class.getName()));

        if (DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID == jobId) {

            for (Uri mediaUri : MEDIA_URIS) {
                // FLAG_NOTIFY_FOR_DESCENDANTS makes a change to any item below the URI, such as a
                // single image row, count as a trigger.
                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(mediaUri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
            }
            // Linear backoff from 10000 ms: after the first, second and third failed runs the
            // retry waits about 10 s, 20 s and 30 s.
            builder.setBackoffCriteria(10000, JobInfo.BACKOFF_POLICY_LINEAR);
        } else {
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
            // Exponential backoff from 30 s: retries wait about 30 s, 60 s, 120 s and so on.
            builder.setBackoffCriteria(TimeUnit.SECONDS.toMillis(30), JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        }


        // Waits until content has been quiet for 1000 ms, because each further change restarts the
        // delay. A burst of new photos therefore starts one run rather than many.
        builder.setTriggerContentUpdateDelay(1000);

        return builder.build();
    }

    /**
     * Returns true so the system keeps the job alive while the work runs on rxCommandExecutor;
     * each branch ends it with jobFinished.
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean onStartJob(final JobParameters params) {

        Timber.d("media content has been changed with jobId: %s ", params.getJobId());

        if (params.getJobId() == DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID) {
            // The finally block ends the job and schedules it again even when folder sync or
            // upload throws, so observation continues after a failed run.
            rxCommandExecutor.execute(() -> {
                try {
                    backupFolderHelperTools.syncBackupFolders();
                    mediaUploader.startMediaBackup(getApplicationContext());
                } finally {

                    // Passing true asks the system to run the job again under the linear backoff
                    // set in buildJobInfo.
                    jobFinished(params, true);

                    // always reschedule job
                    scheduleMediaBackupJob(MediaContentObserverJobService.this);
                }
            });
        } else if (params.getJobId() == ADVERTISE_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_ID) {
            rxCommandExecutor.execute(() -> {
                try {
                    // Advertising runs only with read permission. Otherwise the run is only
                    // logged, and the job is still finished below.
                    if (systemPermission.isReadPermissionGranted()) {
                        autoBackupAdvertising.onMediaStoreChange();
                        autoBackupAdvertising.showAdvertisingNotificationIfNeeded();
                    } else {
                        Timber.d("AutoBackupAdvertising is not working because of missing permission: %s",
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                } finally {
                    jobFinished(params, true);
                }
            });
        }

        return true;
    }

    /**
     * Returning true asks the system to reschedule a job it stops before jobFinished is called.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
