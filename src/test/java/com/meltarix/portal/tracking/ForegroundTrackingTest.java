/*
 * Checks that starting the host activity sends exactly one more app-state foreground pixel, and
 * that a configuration change sends none. foregroundPixels polls the pixels the server has
 * received and keeps only paths that begin with FOREGROUND. The test compares counts against the
 * number seen before the account was added, so pixels left by earlier tests don't count.
 */
package com.meltarix.portal.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import standin.PixelStandIn;
import standin.StandInServer;

/** The app coming to the foreground sends the app-state pixel once, not again on a configuration change. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackingTest {

    private static final String FOREGROUND = "/pixel/trop/android/mail/event/stateforeground";

    /**
     * Polls every 50 ms until at least expected matching pixels have arrived or 60 seconds have
     * passed, and returns what it saw either way. With expected 0 the do-while runs once and
     * yields a single snapshot.
     */
    private static List<String> foregroundPixels(PixelStandIn pixels, int expected) throws InterruptedException {
        long until = System.currentTimeMillis() + 60_000;
        List<String> sent;
        do {
            Thread.sleep(50);
            sent = pixels.received().stream().filter(p -> p.startsWith(FOREGROUND)).collect(Collectors.toList());
        } while (sent.size() < expected && System.currentTimeMillis() < until);
        return sent;
    }

    @Test
    public void comingToTheForegroundSendsTheAppStatePixelOnce() throws Exception {
        PixelStandIn pixels = StandInServer.start().pixels;
        int before = foregroundPixels(pixels, 0).size();
        Account account = new Account();
        account.setEmail("anna@example.org");
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);

        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        List<String> sent = foregroundPixels(pixels, before + 1);
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(sent.size() - 1).contains("uivariant=mail"));

        host.configurationChange();
        // A snapshot with expected 0 doesn't wait, so this pause gives any second pixel time to
        // arrive before the count is checked.
        Thread.sleep(500);
        assertEquals(before + 1, foregroundPixels(pixels, 0).size());
    }
}
