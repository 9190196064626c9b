/*
 * Tests the rating prompt end to end, and the conditions its manager checks before a host may show
 * it. The first test adds an account and shows that a host has no prompt before the scheduled
 * rating job has run. It then runs that job by hand through the job library's proxy so the job
 * queries the configuration server, and checks that a host shows the prompt once and shows none
 * after its positive button. The second test builds a RatingDialogManager directly and sets a
 * pending interception and the stored last crash time to see dialogHostConstraintsSatisfied turn
 * false and true.
 */
package com.meltarix.portal.ui.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.util.TimeHelper;
import com.meltarix.portal.android.rating.ui.RatingDialogFragment;
import com.meltarix.portal.evernotejob.RatingDialogJob;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.interception.InterceptionController;
import com.meltarix.portal.manager.RatingTypeConfigBlock;
import com.meltarix.portal.trackingcrashes.sentry.SentryCrashManager;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The rating prompt: the job the app schedules at its start asks the configuration server whether
 * to prompt; the host then shows the prompt once, and an answer is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void theScheduledJobLetsTheHostPromptUntilTheUserAnswers() throws Exception {
        StandInServer server = StandInServer.start();
        // The server's reply for the rating path asks for the prompt, so the prompt that shows
        // later follows from this reply.
        server.cocos.put("/cocos/rating", "{\"showRatingDialog\":true}");
        Account account = new Account();
        account.setEmail("rita@example.org");
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        assertNull(ratingDialogOf(Robolectric.buildActivity(HostActivity.class).setup().get()));

        // Exactly one request carries the job's tag, scheduled while the app started above, and it
        // repeats every three hours.
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(RatingDialogJob.TAG);
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        assertEquals(TimeUnit.HOURS.toMillis(3), request.getIntervalMs());
        // Executing the request runs the job and returns its result; SUCCESS together with the
        // recorded POST carrying "deviceType":"phone" shows that the job reached the server.
        assertEquals(Job.Result.SUCCESS,
                new JobProxy.Common(application, new JobCat("test"), request.getJobId()).executeJobRequest(request, null));
        assertTrue(server.cocos.requests().stream().anyMatch(r -> r.startsWith("POST /cocos/rating")
                && r.contains("\"deviceType\":\"phone\"")));

        DialogFragment prompt = ratingDialogOf(Robolectric.buildActivity(HostActivity.class).setup().get());
        assertNotNull(prompt);
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the positive answer, a freshly set-up host finds no prompt, so the answer outlives
        // the activity that showed it.
        assertNull(ratingDialogOf(Robolectric.buildActivity(HostActivity.class).setup().get()));
    }

    @Test
    public void aPendingInterceptionOrARecentCrashKeepsThePromptAway() {
        SharedPreferences crashes = PreferenceManager.getDefaultSharedPreferences(application);
        RatingDialogManager manager = new RatingDialogManager(application,
                new SentryCrashManager(application, new TimeHelper(), crashes),
                ComponentProvider.getApplicationComponent().getTracker(), new RatingTypeConfigBlock(application));
        assertTrue(manager.dialogHostConstraintsSatisfied());

        // An interception that expires a minute from now counts as pending; the finally removes it
        // so the crash checks below start without it.
        InterceptionController.addInterception("update", System.currentTimeMillis() + 60_000);
        try {
            assertFalse(manager.dialogHostConstraintsSatisfied());
        } finally {
            InterceptionController.removeInterception("update");
        }

        // A crash stored six days ago still blocks the prompt while one eight days ago no longer
        // does, so the cutoff lies between those ages; the key is written to the same preferences
        // the crash manager was built with.
        crashes.edit().putLong("preference_crash_manager_last_crash_time",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6)).apply();
        assertFalse(manager.dialogHostConstraintsSatisfied());
        crashes.edit().putLong("preference_crash_manager_last_crash_time",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).apply();
        assertTrue(manager.dialogHostConstraintsSatisfied());
    }

    /**
     * Idles the main looper first so the host's pending fragment transactions have run, then
     * returns the prompt fragment by its tag, or null when none is shown.
     */
    private static DialogFragment ratingDialogOf(HostActivity host) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(RatingDialogFragment.TAG);
    }
}
