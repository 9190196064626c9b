/*
 * Walks from the host's "My orders" menu item into the track-and-trace onboarding. The onboarding
 * document is fetched through the Cocos command provider. Its "smartinbox_orders" screen fills the
 * headline, and the false showTestimonials flag hides the testimonial pager. Consent sets the
 * account's track-and-trace flag and finishes the screen with RESULT_OK. When that result goes
 * back to the host, it shows ShoppingListFragment. Without any onboarding document the screen
 * finishes during its setup.
 */
package com.meltarix.portal.trackandtrace.ui.onboarding;

import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragment;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * "My orders" for an account without order tracking: the onboarding page comes first, as the
 * remote configuration's onboarding document describes it, and its consent gives the orders
 * permission, after which the server turns order tracking on and the list follows.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackAndTraceOnboardingTest {

    private StandInServer server;
    private Mailbox mailbox;
    private Account account;
    private Preferences preferences;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        // A random address gives each test its own mailbox on the server.
        String address = "olga." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);
    }

    @Test
    public void theConsentOnTheOnboardingTurnsOrderTrackingOnAndTheListFollows() throws Exception {
        // the onboarding document, downloaded at sign-in
        server.cocos.put("/cocos/onboarding", "{\"screens\":{\"smartinbox_orders\":{\"type\":\"image\","
                + "\"showTestimonials\":false,\"description\":\"Your parcels, tracked\"}}}");
        // Runs the download that sign-in would trigger, so the document is stored before the host
        // opens the menu.
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getOnboardingUIConfigCommand().doCommand();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(shadowOf(host).clickMenuItem(R.id.menu_my_orders));
        // The host starts the onboarding for a result; this intent is reused to build the screen
        // and to return its result.
        Intent onboarding = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(TrackAndTraceOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());

        TrackAndTraceOnboardingActivity screen = Robolectric.buildActivity(TrackAndTraceOnboardingActivity.class,
                onboarding).setup().get();
        assertEquals("Your parcels, tracked",
                ((TextView) screen.findViewById(R.id.onboarding_permission_headline)).getText().toString());
        // showTestimonials is false in the document, so the testimonial pager is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.onboarding_permission_testimonial_view_pager).getVisibility());
        screen.findViewById(R.id.onboarding_consent).performClick();
        // The consent completes asynchronously. The lambda gives null until the screen is
        // finishing, the form waitFor takes.
        waitFor(() -> screen.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The account is read again by its uuid, so this checks the stored flag rather than the
        // local object.
        assertTrue(preferences.getAccount(account.getUuid()).isTrackAndTraceActive());

        // Delivers the onboarding's result to the host as the system would. Idling the main looper
        // lets the fragment change commit.
        shadowOf(host).receiveResult(onboarding, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentMainFragment() instanceof ShoppingListFragment);
    }

    @Test
    public void withoutAPageInTheOnboardingDocumentTheOnboardingCloses() {
        // No onboarding document is set up in this test, so the screen has no page to show and
        // finishes during setup.
        TrackAndTraceOnboardingActivity screen = Robolectric.buildActivity(TrackAndTraceOnboardingActivity.class,
                TrackAndTraceOnboardingActivity.createIntent(ComponentProvider.getApplicationComponent()
                        .getApplicationContext(), account.getUuid())).setup().get();
        assertTrue(screen.isFinishing());
    }
}
