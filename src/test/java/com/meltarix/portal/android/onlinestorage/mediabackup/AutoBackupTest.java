/*
 * Exercises auto-backup through its settings screen, jobs, notifications and dialog. setUp
 * installs a media content provider and grants storage reading, so the app's media queries see
 * what each test adds with addMedia. Each test then drives the app and checks the result by
 * polling the test cloud through backedUp, or by reading notifications and started activities.
 * changeMedia does the scheduler's part: it watches the trigger URIs of the pending media jobs
 * while a change is made, then starts the jobs that fired by hand.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.injection.OnlineStorageComponent;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertisingPreferences;
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationIntentHandlingService;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;
import com.meltarix.portal.android.onlinestorage.search.timeline.BackupDialog;
import com.meltarix.portal.android.onlinestorage.mediabackup.mediaobserver.MediaContentObserverJobService;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutouploadPreferencesActivity;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.providers.MediaProviderStandIn;

/**
 * Job 3: turning auto-backup on backs the camera's photos and videos up into month folders; a new
 * photo fires the media job, which uploads it under a free name, and skips a copy already backed up.
 * While it is off, new photos are advertised by a notification that leads to its settings. A new folder is offered by
 * a notification; the backup dialog shows the state and pauses and resumes; the download folder opens in a file manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

    /**
     * Set in setUp before each test and shared by the helpers.
     */
    private Application app;
    private CloudTestSupport cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaProviderStandIn.AUTHORITY;
        info.packageName = app.getPackageName();
        info.name = MediaProviderStandIn.class.getName();
        // Creating the provider with this ProviderInfo registers it under
        // MediaProviderStandIn.AUTHORITY, so the app's content queries reach the media the tests
        // add.
        Robolectric.buildContentProvider(MediaProviderStandIn.class).create(info);
        // Granted so the app's checks for reading external storage pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        cloud = new CloudTestSupport();
    }

    /**
     * GregorianCalendar counts months from zero, hence month - 1. day(2024, 5, 3) is midnight of 3
     * May 2024 in the default time zone, in milliseconds.
     */
    private static long day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    /**
     * Lists the names in "Auto backup/<month>" under the root, for example backedUp("2024-05"). A
     * missing backup root or month folder gives an empty list, so awaits can poll before the first
     * upload creates them.
     */
    private List<String> backedUp(String month) {
        String root = cloud.server.cloud.idOf(cloud.address, "ROOT", "Auto backup");
        String folder = root == null ? null : cloud.server.cloud.idOf(cloud.address, root, month);
        return folder == null ? Collections.emptyList() : cloud.server.cloud.names(cloud.address, folder);
    }

    @Test
    public void backsUpTheCameraAndThenEachNewPhoto() throws Exception {
        MediaProviderStandIn.addMedia(app, "DCIM/Camera", "a.jpg", new byte[]{1, 2, 3}, day(2024, 5, 3));
        MediaProviderStandIn.addMedia(app, "DCIM/Camera", "b.mp4", new byte[]{4, 5}, day(2024, 6, 1));
        // The screenshot is outside the camera folder and must not be backed up: May later holds
        // only a.jpg.
        MediaProviderStandIn.addMedia(app, "Pictures/Screenshots", "s.jpg", new byte[]{6}, day(2024, 5, 3));

        AutouploadPreferencesActivity settings = Robolectric.buildActivity(AutouploadPreferencesActivity.class,
                AutouploadPreferencesActivity.getIntent(app, false)).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.autoupload_switch)).setChecked(true);
        // Once switched on, the backup files each item into a folder named by the year and month
        // of its date.
        await(() -> backedUp("2024-06").size() == 1);
        await(() -> backedUp("2024-05").size() == 1);
        assertEquals(Collections.singletonList("a.jpg"), backedUp("2024-05"));
        assertEquals(Collections.singletonList("b.mp4"), backedUp("2024-06"));

        // Another a.jpg (in a sub-folder of the camera's) and a copy of the first one.
        changeMedia(() -> {
            // Same name as the first photo but different bytes, in a sub-folder of the camera
            // folder.
            MediaProviderStandIn.addMedia(app, "DCIM/Camera/Burst", "a.jpg", new byte[]{7, 8}, day(2024, 5, 9));
            // Same bytes as the first a.jpg, so it is expected to be recognized as already backed
            // up.
            return MediaProviderStandIn.addMedia(app, "DCIM/Camera", "copy.jpg", new byte[]{1, 2, 3}, day(2024, 5, 10));
        });
        await(() -> backedUp("2024-05").size() == 2);
        // The pause gives a wrongly uploaded copy time to appear before the exact list is checked.
        Thread.sleep(200);
        // The burst photo gets the free name a (1).jpg, and copy.jpg is absent.
        assertEquals(Arrays.asList("a.jpg", "a (1).jpg"), backedUp("2024-05"));
        // Four finished items against three files in the cloud means the skipped copy also counts
        // as finished.
        assertEquals(4, ComponentProvider.getApplicationComponent().getTransferQueueHelper()
                .getNumberOfFinishedUploadItems(true));
    }

    /** Makes the change and, as the system does, runs the media jobs whose content trigger sees it. */
    private void changeMedia(Callable<?> change) throws Exception {
        // Keyed by job id in insertion order, so a job whose several URIs all fire is started only
        // once.
        Map<Integer, JobInfo> triggered = new LinkedHashMap<>();
        List<ContentObserver> observers = new ArrayList<>();
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (MediaContentObserverJobService.class.getName().equals(job.getService().getClassName())) {
                for (JobInfo.TriggerContentUri trigger : job.getTriggerContentUris()) {
                    // With a null Handler, onChange runs on the notifying thread. The observers
                    // are removed right after change.call(), so only notifications raised during
                    // the change are recorded.
                    ContentObserver observer = new ContentObserver(null) {
                        @Override
                        public void onChange(boolean selfChange) {
                            triggered.put(job.getId(), job);
                        }
                    };
                    // Descendants are watched only when the job's trigger sets that flag, matching
                    // how the scheduler would match the URI.
                    app.getContentResolver().registerContentObserver(trigger.getUri(),
                            (trigger.getFlags() & JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS) != 0, observer);
                    observers.add(observer);
                }
            }
        }
        change.call();
        for (ContentObserver observer : observers) {
            app.getContentResolver().unregisterContentObserver(observer);
        }
        for (JobInfo job : triggered.values()) {
            // The JobParameters constructor with 13 parameters is used, filled with only the job
            // id and defaults. If no public constructor has that count, no job is started.
            for (Constructor<?> constructor : JobParameters.class.getConstructors()) {
                if (constructor.getParameterCount() == 13) {
                    // Each job that fired runs on a freshly created service, with onStartJob
                    // called directly.
                    Robolectric.buildService(MediaContentObserverJobService.class).create().get().onStartJob(
                            (JobParameters) constructor.newInstance(null, null, job.getId(), null, null, null, 0,
                                    false, false, false, null, null, null));
                }
            }
        }
    }

    @Test
    public void newPhotosWhileAutoBackupIsOffAreAdvertisedUntilItsSettingsAreOpened() throws Exception {
        MediaProviderStandIn.addMedia(app, "DCIM/Camera", "a.jpg", new byte[]{1}, day(2024, 5, 3));
        // The host activity is set up before the change, so its startup has run by the time
        // changeMedia looks for pending media jobs.
        Robolectric.buildActivity(HostActivity.class).setup();
        changeMedia(() -> MediaProviderStandIn.addMedia(app, "DCIM/Camera", "b.jpg", new byte[]{2}, day(2024, 5, 4)));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification advertising = waitFor(() -> shadowOf(notifications).getNotification(AutoBackupAdvertising.NOTIFICATION_ID));
        assertEquals("Keep your photos safe", advertising.extras.getString(Notification.EXTRA_TITLE));
        // The first action's PendingIntent is unwrapped to its saved intent and delivered to the
        // handling service by hand, as a tap would deliver it.
        Intent setUp = shadowOf(advertising.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(NotificationIntentHandlingService.class, setUp).create().startCommand(0, 1);
        Intent settings = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(AutouploadPreferencesActivity.class.getName(), settings.getComponent().getClassName());
        // Opening the settings from the notification also removes it.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Opened once, it advertises no more.
        changeMedia(() -> MediaProviderStandIn.addMedia(app, "DCIM/Camera", "c.jpg", new byte[]{3}, day(2024, 5, 5)));
        // The third photo is still counted, the counter reading 1, but the 200 ms pause shows that
        // no notification follows.
        await(() -> new AutoBackupAdvertisingPreferences(app).getMediaChanges() == 1);
        Thread.sleep(200);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Turned on, the backup job watches the media instead.
        AutouploadPreferencesActivity preferences = Robolectric.buildActivity(AutouploadPreferencesActivity.class,
                settings).setup().get();
        ((SwitchCompat) preferences.findViewById(R.id.autoupload_switch)).setChecked(true);
        // The settings are built from the intent already started. Once switched on, all three May
        // photos are backed up.
        await(() -> backedUp("2024-05").size() == 3);
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one pending job belongs to the media service after backup is turned on.
        assertEquals(1, jobs.stream().filter(job -> job.getService().getClassName()
                .equals(MediaContentObserverJobService.class.getName())).count());
    }

    @Test
    public void aNewFolderIsOfferedAndItsNotificationAddsIt() throws Exception {
        MediaProviderStandIn.addMedia(app, "DCIM/Camera", "a.jpg", new byte[]{1}, day(2024, 5, 3));
        OnlineStorageComponent component = ComponentProvider.getApplicationComponent();
        // Auto-backup is enabled on the account and the folders are synced, so the camera folder
        // is set up before the new folder appears.
        component.getOnlineStorageAccountManager().enableAutobackupForAccount(
                component.getOnlineStorageAccountManager().getSelectedAccountId());
        component.getBackupFolderHelperTools().syncBackupFolders();
        MediaProviderStandIn.addMedia(app, "Pictures/Holiday", "h.jpg", new byte[]{2}, day(2024, 5, 4));
        // The second sync finds Pictures/Holiday for the first time and offers it by notification.
        component.getBackupFolderHelperTools().syncBackupFolders();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The offer is the first notification posted, and its text names the folder.
        Notification offer = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Back up the photos in \"Holiday\" too?", offer.extras.getString(Notification.EXTRA_TEXT));
        Intent add = shadowOf(offer.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(NotificationIntentHandlingService.class, add).create().startCommand(0, 1);
        // Handling the action removes the notification. The count of enabled folders then includes
        // Holiday beside the camera folder.
        await(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(2, component.getBackupFolderHelperTools().getNumberOfFoldersEnabledForBackup());
    }

    @Test
    public void theBackupDialogShowsTheStateAndPausesAndResumes() throws Exception {
        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        // Before backup is enabled the dialog shows the off state, and its status line opens the
        // settings.
        BackupDialog off = show(explorer);
        await(() -> "Auto-backup is off".contentEquals(((TextView) off.requireView().findViewById(R.id.text)).getText()));
        off.requireView().findViewById(R.id.status).performClick();
        assertEquals(AutouploadPreferencesActivity.class.getName(),
                shadowOf(explorer.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        OnlineStorageComponent component = ComponentProvider.getApplicationComponent();
        AccountId accountId = component.getOnlineStorageAccountManager().getSelectedAccountId();
        component.getOnlineStorageAccountManager().enableAutobackupForAccount(accountId);
        // Two uploads of files that do not exist are queued. They give the dialog work to count
        // and, once they run, failures to report.
        for (String name : Arrays.asList("gone1.jpg", "gone2.jpg")) {
            component.getTransferQueueHelper().enqueueUpload("/nowhere/" + name, name, 1, 1, 1, null,
                    accountId.getValue(), null, true);
        }
        BackupDialog dialog = show(explorer);
        TextView text = dialog.requireView().findViewById(R.id.text);
        TextView status = dialog.requireView().findViewById(R.id.status);
        // Both lines are checked in one poll so the state and the count are read together.
        await(() -> "Waiting to back up".contentEquals(text.getText()) && "2 files left".contentEquals(status.getText()));
        // The same button pauses the uploads and, clicked again, resumes them.
        dialog.requireView().findViewById(R.id.btn).performClick();
        await(() -> "Auto-backup paused".contentEquals(text.getText()));
        dialog.requireView().findViewById(R.id.btn).performClick();
        // Two seconds of main-looper time let the work that was posted with a delay after resuming
        // run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Resumed, the uploads run: their files are gone, so they fail.
        await(() -> "Some files could not be backed up".contentEquals(text.getText()));
    }

    @Test
    public void theDownloadFolderOpensInAFileManager() throws Exception {
        // A file-manager activity with a VIEW filter for the "resource/folder" type is registered
        // so the folder intent resolves.
        ComponentName files = new ComponentName("org.example.files", "org.example.files.Browse");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(files);
        IntentFilter folders = new IntentFilter(Intent.ACTION_VIEW);
        folders.addCategory(Intent.CATEGORY_DEFAULT);
        folders.addDataType("resource/folder");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(files, folders);
        // Robolectric keeps the public folders out of the storage root (a device has them in it), which
        // FileProvider read at the start.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The service gets the open-download-folder action, the same intent the notification would
        // send.
        Robolectric.buildService(NotificationIntentHandlingService.class, new Intent(app, NotificationIntentHandlingService.class)
                .setAction(NotificationIntentHandlingService.getPendingIntentActionOpenDownloadFolder(app))).create().startCommand(0, 1);
        // Polls until the service has started an activity.
        Intent opened = waitFor(() -> shadowOf(app).getNextStartedActivity());
        // Android 7 and later refuse a file link handed to another app (FileUriExposedException).
        assertEquals(ContentResolver.SCHEME_CONTENT, opened.getData().getScheme());
        assertEquals("resource/folder", opened.getType());
    }

    /**
     * idle() runs the pending fragment transaction, so requireView() works on the returned dialog.
     */
    private static BackupDialog show(SmartDriveFragment explorer) {
        BackupDialog dialog = new BackupDialog();
        dialog.show(explorer.getChildFragmentManager(), "backup");
        idle();
        return dialog;
    }

}
