package com.meltarix.portal;

import android.accounts.AccountManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.util.TimeHelper;
import com.meltarix.portal.android.database.DatabaseModule;
import com.meltarix.portal.android.mail.compose.ComposeModule;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogModule;
import com.meltarix.portal.android.mail.draftsync.DraftSyncModule;
import com.meltarix.portal.android.mail.knownreceivers.KnownReceiversModule;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModule;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.tracking.TrackerSection;
import com.meltarix.portal.android.mail.tracking.TrackingModule;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.consents.ConsentStatusProvider;
import com.meltarix.portal.developer.DeveloperOptions;
import com.meltarix.portal.evernotejob.MailJobCreator;
import com.meltarix.portal.evernotejob.RatingDialogJob;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.ProcessHelper;
import com.meltarix.portal.receiver.AndroidAccountUpdateHandlerCommand;
import com.meltarix.portal.service.OperationEnqueuer;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.injection.LiveApplicationComponent;
import com.meltarix.portal.modules.ModulesManager;
import com.meltarix.portal.poll.PollController;
import com.meltarix.portal.tracking.ActivityLifecycleTracker;
import com.meltarix.portal.tracking.ActivityScreenTimeTracker;
import com.meltarix.portal.tracking.TrackingModulePlugin;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.trackingcrashes.CrashTrackingType;
import com.meltarix.portal.trackingcrashes.NoCrashTracking;
import com.meltarix.portal.trackingcrashes.optout.CrashTrackingOptOutPreferences;
import com.meltarix.portal.trackingcrashes.sentry.SentryCrashManager;
import com.meltarix.portal.ui.pinlock.PinLockLifecycleObserver;

import dagger.Lazy;
import de.web.mobile.android.mail.R;
import timber.log.Timber;

/**
 * The application: builds the object graph, hands it to ComponentProvider and lets the injected
 * observers watch the activities and the process.
 */
public class MailApplication extends Application implements Configuration.Provider {

    Preferences preferences;
    DeveloperOptions developerOptions;
    PinLockLifecycleObserver pinLockLifecycleObserver;
    ProcessHelper processHelper;
    FeatureManager featureManager;
    MailAppMonProxy mailAppMonProxy;
    Lazy<PollController> pollController;
    ConsentStatusProvider consentStatusProvider;
    ActivityScreenTimeTracker activityScreenTimeTracker;
    GradleModuleInitializer gradleModuleInitializer;
    ActivityLifecycleTracker activityLifecycleTracker;

    private static final int WORK_MANAGER_MAX_JOB_ID = 99_999;

    private static boolean screenshotsEnabled;
    private final ModulesManager modulesManager = new ModulesManager();

    @Override
    public void onCreate() {
        super.onCreate();
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        screenshotsEnabled = getResources().getBoolean(R.bool.screenshots_enabled);
        initializeFirebase();
        LiveApplicationComponent component = LiveApplicationComponent.Creator.create(this);
        ComponentProvider.setApplicationComponent(component);
        // The outbox module asks for its adapter and the tracker only when it uses them, the
        // tracker after the tracking module below has started.
        OutboxSyncModule.init(this, component::getOutboxSyncModuleAdapter, component::getTracker,
                component.getMailDao(), component.getFolderDao(), component.getAttachmentDao());
        TrackingModule.init(this, new TrackingModulePlugin(this, component.getPreferences()),
                getString(R.string.tracking_brain_url), getString(R.string.tracking_trop_url),
                TrackerSection.AGOF_TRACKING_ID);
        DatabaseModule.init(component.getMailDao(), component.getFolderDao(), component.getAccountDao(),
                component.getAttachmentDao());
        KnownReceiversModule.init(this);
        DraftSyncModule.init(component.getDraftRepo());
        ComposeModule.init(this, component.getMailComposeModulePlugin());
        TrustedDialogModule.init(this, component::getOkHttpClient);
        component.inject(this);
        // The crash tracker the stored configuration names reports from this start on (none where
        // the user opted out).
        component.getCrashManager().register();
        // The job library numbers its JobScheduler jobs above WorkManager's range: a job of one with
        // the other's id would replace it.
        JobConfig.setJobIdOffset(WORK_MANAGER_MAX_JOB_ID);
        JobManager.create(this).addJobCreator(new MailJobCreator());
        RatingDialogJob.schedule();
        pollController.get().schedule();
        // The channel of the app's other notices (sending, a refused mail, a password to enter, the
        // contact sync's guard): Android drops a notice to a channel not created yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    OutboxSyncWorker.MISC_NOTIFICATION_CHANNEL_ID, getString(R.string.enter_password_notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        registerActivityLifecycleCallbacks(activityLifecycleTracker);
        registerActivityLifecycleCallbacks(activityScreenTimeTracker);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(pinLockLifecycleObserver);
        // The system's accounts are followed from the start on: an account removed there leaves the app.
        AccountManager.get(this).addOnAccountsUpdatedListener(
                accounts -> new OperationEnqueuer().enqueue(() -> new AndroidAccountUpdateHandlerCommand().doCommand()),
                null, true);
    }

    /**
     * Push delivery starts from the project named in the server settings.
     */
    private void initializeFirebase() {
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.push_application_id))
                    .setProjectId(getString(R.string.push_project_id))
                    .setApiKey(getString(R.string.push_api_key))
                    .setGcmSenderId(getString(R.string.push_sender_id))
                    .build());
        }
    }

    /**
     * Whether the app's screens may be captured; a setting of the build.
     */
    public static boolean isScreenshotsEnabled() {
        return screenshotsEnabled;
    }

    /**
     * Whether the reach measurement is called; a setting of the build.
     */
    public boolean useReachTracking() {
        return getResources().getBoolean(R.bool.use_reach_tracking);
    }

    /**
     * The crash manager for a crash tracking type; where the user opted out of crash tracking it is
     * the one that reports nothing.
     */
    public CrashManager provideCrashManager(CrashTrackingType crashTrackingType,
                                            CrashTrackingOptOutPreferences crashTrackingOptOutPreferences) {
        if (crashTrackingType == CrashTrackingType.SENTRY && crashTrackingOptOutPreferences.isCrashTrackingAllowed()) {
            return new SentryCrashManager(this, new TimeHelper(), PreferenceManager.getDefaultSharedPreferences(this));
        }
        return new NoCrashTracking();
    }

    /**
     * The device's advertising id, which ad requests carry. Stand-in: the id comes from the ads
     * services, and none is present here (no ad network, no ad services library), so no service
     * answers and the id is null, as for a device with ad tracking limited; the ad targeting then
     * carries no id.
     */
    public String getAdvertisingId() {
        return null;
    }

    /**
     * WorkManager sets itself up from this on first use (the library's start-up provider is not in
     * the manifest), with JobScheduler ids of its own, below the job library's.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setJobSchedulerJobIdRange(0, WORK_MANAGER_MAX_JOB_ID).build();
    }

    public ModulesManager getModulesManager() {
        return modulesManager;
    }

    /**
     * Activities started from the application itself (not from an activity) open in a new task,
     * as the system requires.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
    }
}
