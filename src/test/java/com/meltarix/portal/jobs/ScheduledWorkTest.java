/*
 * Runs the app's scheduled work by hand against a StandInServer. signIn registers a random
 * address, stores its token on a new Account and adds the account to the Preferences. runScheduled
 * waits until the job library holds a request with a given tag and then executes it, returning its
 * Job.Result. workerParameters lets worker classes be constructed and run directly, while enqueued
 * asks WorkManager whether a unique work name has any work info. localNoticeIds reads notice ids
 * from the app's SQLite file directly.
 */
package com.meltarix.portal.jobs;

import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.mail.compose.ComposeActivityComposeTest;
import com.meltarix.portal.android.mail.login.view.LoginActivity;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.evernotejob.LocalPCLJob;
import com.meltarix.portal.evernotejob.MailJobCreator;
import com.meltarix.portal.evernotejob.PacsRequestJob;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The job library's creator and the WorkManager workers that the app schedules run their work
 * against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledWorkTest {

    private Application application;
    private StandInServer server;
    private Account account;
    private Mailbox mailbox;

    @Before
    public void signIn() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        String address = "bert." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
    }

    /** Runs a scheduled job the way the system's job service does. */
    private static Job.Result runScheduled(String tag) throws InterruptedException {
        // await holds the test until the job manager lists at least one request for the tag. When
        // several are listed, only the first one the iterator gives is run.
        await(() -> !JobManager.instance().getAllJobRequestsForTag(tag).isEmpty());
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // Common is bound to the stored request's job id, and the JobCat is named by the tag.
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(tag),
                request.getJobId());
        // The pending request is looked up, marked as starting and only then executed, in that
        // order, with null as executeJobRequest's second argument.
        JobRequest pending = common.getPendingRequest(true, true);
        common.markStarting(pending);
        return common.executeJobRequest(pending, null);
    }

    /** What WorkManager hands a worker it starts: here its input and a background executor. */
    private static WorkerParameters workerParameters(Data input) {
        // One single-thread executor serves both as the background executor and, wrapped in
        // WorkManagerTaskExecutor, as the task executor.
        Executor executor = Executors.newSingleThreadExecutor();
        // Passes a fresh random id, the given input, no tags, a run attempt count of 0 and the
        // default worker factory; the last two arguments are null.
        return new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
    }

    private List<String> localNoticeIds() {
        List<String> ids = new ArrayList<>();
        // Opens mail_pcl.db under the app's database path read-only. try-with-resources closes the
        // cursor and the database even when a read fails.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(application.getDatabasePath("mail_pcl.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT id FROM local_pcl", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    private static boolean enqueued(String uniqueName) {
        try {
            // Blocks on the future for the work infos under the unique name. Any entry counts,
            // whatever its state.
            return !WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosForUniqueWork(uniqueName).get().isEmpty();
        } catch (Exception e) {
            // Checked exceptions from get are rethrown as AssertionError, so the helper can be
            // called inside assertTrue.
            throw new AssertionError(e);
        }
    }

    @Test
    public void hostStartSchedulesNoticesJobAndWorkers() throws Exception {
        // Installing a package under the push services name makes the package manager report that
        // package as present.
        PackageInfo pushServices = new PackageInfo();
        pushServices.packageName = application.getString(R.string.push_services_package);
        shadowOf(application.getPackageManager()).installPackage(pushServices);

        Robolectric.buildActivity(HostActivity.class).setup();

        // The notice job must succeed and leave one notice for the account's uuid and one for the
        // unified account.
        assertEquals(Job.Result.SUCCESS, runScheduled(LocalPCLJob.TAG));
        List<String> notices = localNoticeIds();
        assertTrue(notices.contains("local_sync_disabled_" + account.getUuid()));
        assertTrue(notices.contains("local_sync_disabled_com.meltarix.portal.ui.database.MailProvider.unified_account"));
        // Starting the host is also expected to have enqueued these two unique works.
        assertTrue(enqueued("PostAviseUserStateUpdateWorker"));
        assertTrue(enqueued("BrainPixelWorker"));
    }

    @Test
    public void permissionsReloadKeepsPermissionsAndReloadsTheServerConfiguration() throws Exception {
        // The context value payMail=true on the mailbox is expected to come back as pay mail
        // status 1 once the worker has run.
        mailbox.setContextValue("payMail", true);
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();

        SmartInboxPermissionsReloadWorker.schedule(application, account.getId());

        // The unique name joins the worker's name and the account id, and the first entry listed
        // under it is taken.
        WorkInfo work = WorkManager.getInstance(application)
                .getWorkInfosForUniqueWork("SmartInboxPermissionsUpdateWorker-" + account.getId()).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // The worker is built directly rather than run by WorkManager, so the test can block on
        // its result. The input carries the account id under KEY_ACCOUNT_ID.
        SmartInboxPermissionsReloadWorker worker = new SmartInboxPermissionsReloadWorker(application,
                workerParameters(new Data.Builder().putLong(SmartInboxPermissionsReloadWorker.KEY_ACCOUNT_ID,
                        account.getId()).build()));
        // blockingGet waits on the test's thread for the result of the work that createWork
        // returns.
        assertEquals(ListenableWorker.Result.success(), worker.createWork().blockingGet());
        assertEquals(1, preferences.getAccount(account.getId()).getPayMailStatus());
        // The job's reload runs on after the job returns; the flag it saves last shows it has ended.
        mailbox.setContextValue("socialMediaIsActive", "true");
        // The mailbox value changes only after the worker ran, so an active social media category
        // can come only from the job's own reload.
        assertEquals(Job.Result.SUCCESS, runScheduled(PacsRequestJob.TAG));
        await(() -> preferences.getAccount(account.getId()).isSocialMediaCategoryActive());
    }

    @Test
    public void theConfigurationKeepsTheDefaultAccountSubscribedToTheBreakingNewsBadge() throws Exception {
        // The config document sets breakingNewsAlwaysSubscribed, and the config command is run by
        // hand on it.
        StandInServer.start().cocos.put("/cocos/config", "{\"features\":{\"breakingNewsAlwaysSubscribed\":true}}");
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getCocosConfigCommand().doCommand();

        assertTrue(enqueued("NewsPushSubscriptionUpdateWorker"));
        NewsPushSubscriptionUpdateWorker worker = new NewsPushSubscriptionUpdateWorker(application,
                workerParameters(Data.EMPTY));
        // startWork returns a future, and get blocks until the worker reports its result.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        // The assertion message lists every stored subscription, so a failure shows what was
        // there. The check needs one ending in "|badge".
        assertTrue(mailbox.newsSubscriptions().toString(),
                mailbox.newsSubscriptions().stream().anyMatch(subscription -> subscription.endsWith("|badge")));
    }

    @Test
    public void creatorMapsTheAppsTagsAndNoOther() {
        MailJobCreator creator = new MailJobCreator();
        assertTrue(creator.create(LocalPCLJob.TAG) instanceof LocalPCLJob);
        assertTrue(creator.create(PacsRequestJob.TAG) instanceof PacsRequestJob);
        // An unknown tag gives null rather than a job.
        assertNull(creator.create("unknown_tag"));
    }

    /**
     * Asked for two accounts at once, the PACs job keeps a request for each.
     */
    @Test
    public void pacsAskedForTwoAccountsAtOnceAreKeptForBoth() {
        // Two requests are scheduled in a row for different account ids. The await passes only
        // when both ids are found among the stored requests' extras under "account.uuid", reading
        // -1 for a request without that extra.
        PacsRequestJob.scheduleNow(1L);
        PacsRequestJob.scheduleNow(2L);
        await(() -> JobManager.instance().getAllJobRequestsForTag(PacsRequestJob.TAG).stream()
                .map(request -> request.getExtras().getLong("account.uuid", -1L)).collect(Collectors.toSet())
                .containsAll(List.of(1L, 2L)));
    }

    /**
     * An account signed in on a device without the push services is checked every 30 minutes: once
     * that time has passed the system runs the check's job, which brings the mail that came meanwhile.
     * The job library's jobs that the mail tab schedules keep ids of their own, so they replace none.
     */
    @Test
    public void anAccountWithoutPushGetsNewMailWhenItsCheckIsDue() throws Exception {
        // The WorkManager is replaced through ComposeActivityComposeTest's helper before anything
        // is scheduled.
        ComposeActivityComposeTest.useFreshWorkManager(application);
        String address = "ida." + UUID.randomUUID() + "@example.org";
        server.accounts.add(address, "secret");
        Mailbox inbox = server.mail.mailbox(address);
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), new LinkProperties());
        // Signs in through the login screen's fields and button. The choices view turning visible
        // marks the end of the sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(address);
        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret");
        login.findViewById(R.id.loginButton).performClick();
        await(() -> login.findViewById(R.id.loginChoices).getVisibility() == View.VISIBLE);
        Robolectric.buildActivity(HostActivity.class).setup();
        // The mail is added after the host has started, so only a later check can bring it.
        inbox.addMail("INBOX", "ann@example.org", address, "Meanwhile", "Hi");

        // Finds the pending job whose minimum latency rounds to 30 minutes. The latency in
        // milliseconds is divided by 60,000, so 1,800,000 ms gives 30.0 and rounds to 30.
        JobInfo check = waitFor(() -> application.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .filter(job -> Math.round(job.getMinLatencyMillis() / 60_000.0) == 30).findFirst().orElse(null));
        // Advances the main looper's clock by that latency before the job is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(check.getMinLatencyMillis()));
        // The job names its service component; that service's class is loaded by name and built as
        // a JobService through Robolectric.
        ServiceInfo service = application.getPackageManager().getServiceInfo(check.getService(), 0);
        JobService jobService = (JobService) Robolectric.buildService(
                Class.forName(service.name).asSubclass(JobService.class)).create().get();
        // JobParameters is built by reflection, since its constructors are not in the SDK's public
        // API. Only a constructor with thirteen parameters is called, with the job's id and extras
        // and null, 0 or false elsewhere.
        for (Constructor<?> constructor : JobParameters.class.getConstructors()) {
            if (constructor.getParameterCount() == 13) {
                jobService.onStartJob((JobParameters) constructor.newInstance(null, null, check.getId(),
                        check.getExtras(), null, null, 0, false, false, false, null, null, null));
            }
        }

        // Looks up the account the login created by its login name, then that account's first
        // folder of type 0. The await passes once listing that folder gives exactly one mail.
        long accountId = ComponentProvider.getApplicationComponent().getPreferences()
                .getAccountByLoginName(address).getId();
        long inboxId = new FolderDao(application).getFoldersByType(accountId, 0).get(0).getId();
        await(() -> new MailProviderClient(application).getAllMailsAsListItem(inboxId, false, false, true,
                new String[0], Collections.emptySet(), 0).size() == 1);
    }
}
