/*
 * A single test hosts NewsletterSmartViewFragment in a bare FragmentActivity, with an unsubscribe
 * URL on the StandInServer's port. It clicks the unsubscribe view twice. The first time it cancels
 * the dialog and checks that the server recorded nothing. The second time it confirms and waits
 * until both the server's record and the toast appear.
 */
package com.meltarix.portal.ui.maildetails;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meltarix.portal.smartinbox.newsletter.NewsletterSmartViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import de.web.mobile.android.mail.R;
import standin.StandInServer;

/**
 * A newsletter's header asks for consent before it unsubscribes, and the unsubscription reaches the
 * newsletter's address.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsubscribeTest {

    @Test
    public void theConsentedUnsubscriptionReachesTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the fragment is added, so its view inflates with AppTheme.
        activity.setTheme(R.style.AppTheme);
        Fragment header = NewsletterSmartViewFragment.newInstance(10, 1L,
                "http://localhost:" + StandInServer.PORT + "/mail/unsubscribe/weekly-deals");
        // commitNow adds the fragment synchronously, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();

        header.requireView().findViewById(R.id.smartInboxHeaderUnsubscribe).performClick();
        // Idling the main looper lets the consent dialog appear before ShadowDialog is asked for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must leave the server's list of unsubscriptions empty.
        assertEquals(List.of(), server.mail.unsubscribed);

        header.requireView().findViewById(R.id.smartInboxHeaderUnsubscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's record and the toast may arrive at different times, so the wait covers
        // both.
        await(() -> !server.mail.unsubscribed.isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        // The server records the URL's last path segment.
        assertEquals(List.of("weekly-deals"), server.mail.unsubscribed);
        assertEquals(activity.getString(R.string.smart_inbox_header_unsubscribed), ShadowToast.getTextOfLatestToast());
    }
}
