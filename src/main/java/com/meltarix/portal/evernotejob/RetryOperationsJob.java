package com.meltarix.portal.evernotejob;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.PersistentCommandEnqueuer;

/**
 * Runs the refreshes queued while the device was offline, as soon as it is online again. Scheduled
 * once at a time: a new schedule replaces the waiting one.
 */
public class RetryOperationsJob extends Worker {

    static final String TAG = "RetryOperationsJob";

    public RetryOperationsJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void schedule() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RetryOperationsJob.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build();
        WorkManager.getInstance(ComponentProvider.getApplicationComponent().getApplicationContext())
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        new PersistentCommandEnqueuer().runQueuedRefreshes();
        return Result.success();
    }
}
