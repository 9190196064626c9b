package com.meltarix.portal.poll;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.onlinestorage.account.events.GenericAccountEvent;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Schedules the periodic mail check of each account at its interval (30 minutes without push, 180
 * as the fallback of push): from the app's start, and again when an account is added or removed,
 * which ends the check of a removed account. A check that is scheduled already keeps its period.
 */
public class PollController {

    private static final String WORK_NAME = "MailCheckWorker-";
    private static final String KEY_ACCOUNT_ID = "account.id";

    private final Set<Long> scheduled = new HashSet<>();

    public PollController() {
        EventBus.getDefault().register(this);
    }

    public synchronized void schedule() {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        Set<Long> removed = new HashSet<>(scheduled);
        for (Account account : component.getPreferences().getAccounts()) {
            removed.remove(account.getId());
            int minutes = account.getAutomaticCheckIntervalMinutes();
            if (minutes > 0) {
                WorkManager.getInstance(component.getApplicationContext()).enqueueUniquePeriodicWork(
                        WORK_NAME + account.getId(), ExistingPeriodicWorkPolicy.KEEP,
                        new PeriodicWorkRequest.Builder(MailCheckWorker.class, minutes, TimeUnit.MINUTES)
                                .setInitialDelay(minutes, TimeUnit.MINUTES)
                                .setConstraints(new Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED).build())
                                .setInputData(new Data.Builder().putLong(KEY_ACCOUNT_ID, account.getId()).build())
                                .build());
                scheduled.add(account.getId());
            }
        }
        for (Long accountId : removed) {
            WorkManager.getInstance(component.getApplicationContext()).cancelUniqueWork(WORK_NAME + accountId);
            scheduled.remove(accountId);
        }
    }

    /**
     * An account was set up or removed.
     */
    @Subscribe
    public void onAccountsChanged(GenericAccountEvent event) {
        schedule();
    }

    /**
     * Refreshes the account's inbox, as a refresh the app starts itself.
     */
    public static class MailCheckWorker extends Worker {

        public MailCheckWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            ComponentProvider.getApplicationComponent().getMailRefresherProvider()
                    .getInboxRefresher(getInputData().getLong(KEY_ACCOUNT_ID, -1L), false).refresh();
            return Result.success();
        }
    }
}
