/*
 * Setup puts a remote config on the server and runs the config command, then builds
 * NewsletterOptInShowHelper over real preferences, debug preferences, a tracker helper and the job
 * wrapper. The first test shows that the sheet is offered only after an UNKNOWN state has been
 * stored, and only for a trusted mail from the configured sender. After it is shown, the state
 * turns INVALID and one job is scheduled. The second test shows that opting in stores VALID even
 * with no earlier state.
 */
package com.meltarix.portal.ui.maildetails.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.meltarix.portal.evernotejob.NewsletterOptInOptOutJob;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.manager.NewsletterOptInConfigBlock;
import com.meltarix.portal.newsletteroptin.NewsletterOptInTrackerHelper;
import com.meltarix.portal.ui.smartinbox.PermissionData;
import com.meltarix.portal.ui.smartinbox.PermissionStatus;
import com.meltarix.portal.ui.smartinbox.PermissionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import standin.StandInServer;

/**
 * The newsletter opt-in sheet is offered once per account, for a trusted mail of the configured
 * sender while a test variant of the app's brand runs; the answer is kept and its job scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsletterOptInTest {

    /**
     * Both tests use this account id.
     */
    private static final long ACCOUNT = 7L;

    private Context context;
    private NewsletterOptInPreferences preferences;
    private NewsletterOptInShowHelper helper;

    @Before
    public void configure() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandInServer.start().cocos.put("/cocos/config",
                "{\"newsletterOptIn\":{\"variant\":\"WEBDE_TEST_2\",\"trustedMailSender\":\"news@example.org\"}}");
        // The config command runs before the helper's NewsletterOptInConfigBlock is created.
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getCocosConfigCommand().doCommand();
        preferences = new NewsletterOptInPreferences(context);
        helper = new NewsletterOptInShowHelper(new NewsletterOptInConfigBlock(context), preferences,
                new NewsletterOptInDebugPreferences(context),
                new NewsletterOptInTrackerHelper(ComponentProvider.getApplicationComponent().getTracker()), context,
                new NewsletterOptInOptOutJobWrapper());
    }

    @Test
    public void theSheetIsOfferedOnceForATrustedMailOfTheSender() {
        // With no stored state for the account, the sheet is not offered even for a trusted mail
        // from the configured sender.
        assertFalse(helper.shouldShowBottomSheet(ACCOUNT, "news@example.org", true));
        preferences.storeNewsletterOptInState(ACCOUNT,
                new PermissionData(PermissionStatus.UNKNOWN, PermissionType.NL_WEBDE_MOBILE_TEST_2));

        assertTrue(helper.shouldShowBottomSheet(ACCOUNT, "news@example.org", true));
        // An untrusted mail from the right sender is refused.
        assertFalse(helper.shouldShowBottomSheet(ACCOUNT, "news@example.org", false));
        // A trusted mail from any other sender is refused.
        assertFalse(helper.shouldShowBottomSheet(ACCOUNT, "other@example.org", true));

        // Marking the sheet as shown is what stops later offers, turns the stored state INVALID
        // and schedules the job.
        helper.bottomSheetShown(ACCOUNT);

        assertFalse(helper.shouldShowBottomSheet(ACCOUNT, "news@example.org", true));
        assertEquals(new PermissionData(PermissionStatus.INVALID, PermissionType.NL_WEBDE_MOBILE_TEST_2),
                preferences.getNewsletterOptInState(ACCOUNT));
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag(NewsletterOptInOptOutJob.TAG);
        assertEquals(1, jobs.size());
        // The default of -1 makes a job without the extra fail the comparison with the account id.
        assertEquals(ACCOUNT, jobs.iterator().next().getExtras().getLong(NewsletterOptInOptOutJob.ACCOUNT_ID_EXTRA, -1L));
    }

    @Test
    public void optingInKeepsTheAnswer() {
        helper.optInClicked(ACCOUNT);

        assertEquals(new PermissionData(PermissionStatus.VALID, PermissionType.NL_WEBDE_MOBILE_TEST_2),
                preferences.getNewsletterOptInState(ACCOUNT));
    }
}
