/*
 * Runs a series of one-time and per-update maintenance steps when the app's own package has been
 * replaced. onReceive injects dependencies if needed, then restarts push and re-imports PGP keys
 * on background threads while the remaining steps run in sequence on the calling thread. Most
 * one-time steps guard themselves with a marker or counter in a dedicated SharedPreferences file.
 * Those markers survive later updates, so each step runs once. Other steps run on every update:
 * the forced config refresh, the per-account worker scheduling and the Play Store notification.
 */
package com.meltarix.portal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meltarix.android.pgp.db.PGPProviderClient;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.ads.ApplicationHelper;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.core.controller.rest.RestNonPersistedCommandsExecutor;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.helper.versionhistory.AppVersionHistory;
import com.meltarix.portal.helper.versionhistory.PrefsAppVersionHistoryFactory;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.jobs.SmartInboxPermissionsReloadWorker;
import com.meltarix.portal.manager.OnboardingWizardConfigSharedPrefWrapper;
import com.meltarix.portal.push.PlayStoreAvailabilityHelper;
import com.meltarix.portal.service.ContactSyncMigrationService;
import com.meltarix.portal.service.ServiceStarter;
import com.meltarix.portal.tracking.MailTrackerSections;

import java.io.File;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class OnAppUpdatedReceiver extends BroadcastReceiver {

    /**
     * Same key name in two separate preference files, PGP and mail bodies, each storing its own
     * applied patch level as an int.
     */
    private static final String KEY = "patch_applied";
    private static final String PREF_PGP_DB_CORRUPTED = "com.meltarix.android.pgp.db.corrupted";
    private static final String PREF_RESET_MAIL_BODIES = "com.meltarix.android.reset_mail_bodies";
    private static final String PREF_RESET_BOARDING_WIZARD = "com.meltarix.android.reset_on_boarding_wizard";
    private static final String PREF_RESET_FOLDERS_ETAG = "com.meltarix.android.reset_folders_etag";
    private static final String PREF_FIX_FALLBACK_POLL_TIME_FOR_PUSH = "com.meltarix.android.fix_fallback_poll_time";

    /**
     * Target patch level for mail bodies: a stored level below this value triggers the deletion.
     */
    private static final int RESET_MAIL_BODIES = 1;
    private static final String FIXED_POLL_FALLBACK_TIMES = "fix_poll_fallback_time";

    @SuppressWarnings("unused")
    private static final int IS_ENCRYPTED_CALCULATED_WRONG = 1;

    /**
     * Only the presence of these keys is checked with contains(); the stored boolean value is
     * never read.
     */
    private static final String RESET_DONE_6_7 = "reset_done_6.7";
    private static final String RESET_DONE_6_14 = "reset_done_6.14";
    private static final String RESET_DONE_6_16 = "reset_done_6.16";

    /**
     * Version string converted by generateVersionCodeInt into the threshold for contact sync
     * migration.
     */
    private static final String FIXED_ACCOUNT_NAMES = "5.7";

    @Inject
    MailProviderClient mailProviderClient;

    @Inject
    Context context;

    @Inject
    Preferences preferences;

    @Inject
    Tracker tracker;

    @Inject
    RestNonPersistedCommandsExecutor restNonPersistedCommandsExecutor;

    @Inject
    OnboardingWizardConfigSharedPrefWrapper onboardingWizardConfig;

    @Inject
    PlayStoreAvailabilityHelper playStoreAvailabilityHelper;

    @Inject
    ConfigUpdater configUpdater;

    @Inject
    OutboxSyncWorker.Enqueuer outboxSyncWorkerEnqueuer;

    protected ApplicationHelper applicationHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        // inject only if the fields have not been injected already
        if (mailProviderClient == null) {
            // A null mailProviderClient is taken to mean no field has been injected yet; the
            // component then fills all nine injected fields in one call.
            ComponentProvider.getApplicationComponent().inject(this);
        }

        // A fresh helper is created on each broadcast; migrateAndroidAccounts depends on it being
        // set first.
        this.applicationHelper = new ApplicationHelper();

        // Broadcasts with any other action do nothing beyond the injection above.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            Timber.d("App updated, restarting push and migrate to ui db, if necessary");
            // Push setup runs concurrently with all the following steps, so it has no guaranteed
            // order relative to them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    restartPusher();
                }
            }).start();

            // Previous and current version are read here and passed into migrateAndroidAccounts.
            PrefsAppVersionHistoryFactory appVersionHistoryInfoFactory = new PrefsAppVersionHistoryFactory();
            AppVersionHistory appVersionHistoryInfo = appVersionHistoryInfoFactory
                    .appVersionHistoryInfo(context);

            reimportPgpKeys();

            cleanMailBodies();

            updateConfig();

            migrateAndroidAccounts(context, appVersionHistoryInfo);

            cleanUpGCMPushArtifacts();

            fixLastNotifiedDate();

            playStoreAvailabilityHelper.showPlayStoreRequiredNotification();

            resetFoldersEtag();

            resetSmartInboxOnboardinWizard();

            updateSmartInboxPermissions();

            setDefaultPollInterval();

            scheduleOutboxSyncToTriggerMigration();
        }
    }

    private void updateSmartInboxPermissions() {
        for (Account account : preferences.getAccounts()) {
            // The application context is passed so that scheduling does not depend on the
            // receiver's own context.
            SmartInboxPermissionsReloadWorker.schedule(context.getApplicationContext(), account.getId());
        }
    }

    /**
     * Migrator which adds default poll interval to the account settings.
     */
    protected void setDefaultPollInterval() {
        Timber.v("setDefaultPollInterval()");
        // Interval in minutes: 180 minutes equals three hours.
        final int THREE_HOURS = 180;
        SharedPreferences prefs = context.getSharedPreferences(PREF_FIX_FALLBACK_POLL_TIME_FOR_PUSH, 0);
        // The marker is written after the loop whether or not Play services were available. If
        // they were not, no account is changed and the step is not retried on a later update.
        if (!prefs.contains(FIXED_POLL_FALLBACK_TIMES)) {
            for (Account account: preferences.getAccounts()) {
                if (playStoreAvailabilityHelper.isGooglePlayServiceAvailable()) {
                    Timber.v("Set poll interval to 3 hours for account %s", account);
                    account.setAutomaticCheckIntervalMinutes(THREE_HOURS);
                    account.save(preferences, false);
                }
            }
            prefs.edit().putBoolean(FIXED_POLL_FALLBACK_TIMES, true).apply();
        }
    }

    private void resetSmartInboxOnboardinWizard() {
        Timber.v("resetSmartInboxOnboardinWizard()");
        SharedPreferences prefs = context.getSharedPreferences(PREF_RESET_BOARDING_WIZARD, 0);
        if (!prefs.contains(RESET_DONE_6_14)) {
            Timber.v("resetSmartInboxOnboardinWizard() - onboardingWizardConfig.resetShownCount()");
            onboardingWizardConfig.resetShownCount();
            prefs.edit().putBoolean(RESET_DONE_6_14, true).apply();
        }
    }

    private void resetFoldersEtag() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_RESET_FOLDERS_ETAG, 0);
        // check if we have fixed folder e-tags
        if (!prefs.contains(RESET_DONE_6_16)) {
            // Clearing the stored etag on every account before the marker is written.
            for (Account account : preferences.getAccounts()) {
                account.setFoldersEtag(null);
                account.save(preferences, false);
            }
            // Drops the older 6.7 marker while writing the 6.16 one, in a single apply().
            prefs.edit()
                    .remove(RESET_DONE_6_7)
                    .putBoolean(RESET_DONE_6_16, true)
                    .apply();
        }
    }

    private void fixLastNotifiedDate() {
        for (Account account : preferences.getAccounts()) {
            long lastNotifiedInternalDate = account.getLastNotifiedInternalDate();
            // Any timestamp later than now is reported to the tracker with its value and reset to
            // 0. For example, a date of tomorrow becomes 0, while a date of one second ago is
            // kept.
            if (lastNotifiedInternalDate > System.currentTimeMillis()) {
                tracker.callTracker(MailTrackerSections.FIX_LAST_NOTIFIED_DATE_FROM_FUTURE, "wrongdate=" + lastNotifiedInternalDate);
                account.setLastNotifiedInternalDate(0L);
                account.save(preferences, true);
            }
        }
    }

    /**
     * Removes leftover pref file from GCM push version.
     */
    private void cleanUpGCMPushArtifacts() {
        // The path is built from the parent of the files directory plus shared_prefs; the delete
        // result, true or false, is only logged.
        String filePath = context.getFilesDir().getParent() +  "/shared_prefs/GCMSharedPrefs.xml";
        File prefsFile = new File(filePath);
        if (prefsFile.exists()) {
            Timber.d("Clean up old GCM push prefs; pref file deleted - %s", prefsFile.delete());
        }
    }

    /**
     * Triggers a forced update of our config on every app update.
     */
    protected void updateConfig() {
        Timber.d("Force an update of our config.");

        // Runs on every package replacement, with no preference marker.
        configUpdater.updateConfigAndForceUpdate(true);
    }

    /**
     * Deletes all stored mail bodies once.
     */
    private void cleanMailBodies() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_RESET_MAIL_BODIES, 0);
        // The level defaults to 0 when absent. Because 0 < 1, the bodies directory is deleted and
        // 1 is stored, so on the next update 1 < 1 is false and nothing happens.
        int patchApplied = prefs.getInt(KEY, 0);
        File file = context.getFilesDir();
        if (patchApplied < RESET_MAIL_BODIES) {
            Timber.v("cleanMailBodies");
            try {
                FileUtils.deleteDirectory(new File(file, "bodies"));
                // The level is written only after a successful delete, so a thrown exception
                // leaves it at 0 and the deletion is tried again on the next update.
                prefs.edit().putInt(KEY, RESET_MAIL_BODIES).apply();
            } catch (Exception e) {
                Timber.v(e, "exception is ignored on purpose");
            }
        }
    }

    private void restartPusher() {
        Timber.v("restartPusher");
        // An empty account list skips the loop; only accounts reporting push in use are set up
        // again.
        if (preferences.getAccounts().length > 0) {
            for (Account account : preferences.getAccounts()) {
                if (account.isUsingPush()) {
                    Timber.v("restartPusher for account %s", account.getName());
                    restNonPersistedCommandsExecutor.setupPushing(account, true);
                }
            }
        }
    }

    private void reimportPgpKeys() {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_PGP_DB_CORRUPTED, 0);
        int patchApplied = prefs.getInt(KEY, 0);
        // Same 0-versus-1 scheme as cleanMailBodies, with its own preference file.
        if (patchApplied < IS_ENCRYPTED_CALCULATED_WRONG) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PGPProviderClient.reimportKeys(context);
                    // The level is saved only after reimportKeys returns on this thread. If that
                    // call throws or the process ends first, the level stays below 1 and the
                    // reimport runs again on the next update.
                    prefs.edit().putInt(KEY, IS_ENCRYPTED_CALCULATED_WRONG).apply();
                }
            }).start();
        }
    }

    private void scheduleOutboxSyncToTriggerMigration() {
        Timber.v("migrateMailDbOutbox");
        for (Account account : preferences.getAccounts()) {
            // One outbox sync job is queued per account id on every update.
            outboxSyncWorkerEnqueuer.enqueue(account.getId());
        }
    }

    protected void migrateAndroidAccounts(Context context, AppVersionHistory appVersionHistoryInfo) {
        Timber.i("migrateAndroidAccounts"
                + " - previous version:" + appVersionHistoryInfo.previousVersion()
                + "current version: " + appVersionHistoryInfo.currentVersion());
        // Compares the previous version with the threshold from "5.7" on every update. The
        // foreground service starts only when the previous version is lower; no preference marker
        // is involved.
        if (appVersionHistoryInfo.previousVersion() < applicationHelper.generateVersionCodeInt(FIXED_ACCOUNT_NAMES)) {
            Timber.i("Condition met, migrating contact sync");
            ServiceStarter.startServiceAsForeground(context, new Intent(context, ContactSyncMigrationService.class));
        }
    }
}
