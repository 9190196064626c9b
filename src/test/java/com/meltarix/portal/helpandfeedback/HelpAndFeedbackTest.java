/*
 * Drives the help screen through Robolectric: each test starts a StandInServer, builds the
 * activity, waits on the help list's adapter count and reads rows through textAt. The first test
 * reaches the help screen by clicking in the settings and building the activity from the intent
 * that click started. It then clicks a row and checks the compose intent for the added account's
 * id and an "Android: " line in the body. The second test builds the help screen directly, with no
 * FAQ document put on the server.
 */
package com.meltarix.portal.helpandfeedback;

import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.helpandfeedback.ui.HelpAndFeedbackActivity;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.web.mobile.android.mail.R;
import standin.StandInServer;

/**
 * Help and feedback, from the settings: the FAQ the configuration server lists, else the built-in
 * questions, and a feedback mail with the device's data.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackTest {

    @Test
    public void theServersFaqIsShownAndFeedbackComposesAMailWithTheDeviceData() throws Exception {
        // The FAQ document holds one entry. With it the list is expected to reach seven rows, and
        // the entry's title shows at position 1.
        StandInServer.start().cocos.put("/cocos/faq",
                "{\"faq\":[{\"title\":\"Where are my mails?\",\"action\":\"https://help.example.org/where\"}]}");
        Account account = new Account();
        account.setEmail("hana@example.org");
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settingsHelp).performClick();
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = help.findViewById(R.id.helpList);
        // The lambda gives null rather than false while the count is short, so waitFor gets a
        // non-null value only once seven rows are there.
        waitFor(() -> list.getAdapter().getItemCount() == 7 ? true : null);
        assertEquals("Where are my mails?", textAt(list, 1).getText().toString());

        // Position 6 is the last of the seven rows. Clicking it is expected to start the mail
        // composer, whose intent waitFor returns once shadowOf reports a started activity.
        textAt(list, 6).performClick();
        Intent compose = waitFor(() -> shadowOf(help).getNextStartedActivity());
        assertEquals(account.getId(), compose.getLongExtra("account_id_key", -1));
        assertTrue(compose.getStringExtra(Intent.EXTRA_TEXT).contains("Android: "));
    }

    @Test
    public void withoutAFaqDocumentTheBuiltInQuestionsAreShown() throws Exception {
        StandInServer.start();
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.helpList);
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? true : null);
        // With no FAQ served there are eleven rows, and position 1 holds the first built-in
        // question's text from the app's resources.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(help.getString(R.string.feedback_feature_fallback_1_text), textAt(list, 1).getText().toString());
    }

    private static TextView textAt(RecyclerView list, int position) {
        // Measuring and laying out the list in a 1000 by 5000 pixel box makes it bind view
        // holders. Without that, findViewHolderForAdapterPosition can return null and the cast
        // line fails. The tall box keeps rows as far down as position 6 inside it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }
}
