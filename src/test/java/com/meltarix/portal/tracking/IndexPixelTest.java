/*
 * Checks that starting the host sends the index brain pixel carrying the crash opt-out, the
 * account count and the premium flag. The test stores the opt-out and one account, moves the main
 * looper's clock past the send interval and starts the host. brainPixelSent then drives the batch
 * worker by hand until a matching pixel appears; ScreenTimeTest reuses that helper.
 */
package com.meltarix.portal.tracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Data;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.tracking.receiver.SendBrainPixelWorker;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.trackingcrashes.optout.CrashTrackingOptOutPreferences;
import com.meltarix.portal.ui.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import standin.PixelStandIn;
import standin.StandInServer;

/** The host's start sends the index pixel with the labels of IndexPixelParameters. */
@RunWith(RobolectricTestRunner.class)
public class IndexPixelTest {

    @Test
    public void hostStartSendsTheIndexPixelWithTheUsersCrashOptOut() throws Exception {
        PixelStandIn pixels = StandInServer.start().pixels;
        // Only pixels received after this count are searched, so one left over from an earlier
        // test can't satisfy the match.
        int before = pixels.received().size();
        // Stored before the host starts, so the pixel built at start reads the opted-out state.
        new CrashTrackingOptOutPreferences(RuntimeEnvironment.getApplication()).setCrashTrackingAllowed(false);
        Account account = new Account();
        account.setEmail("dora@example.org");
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        // The index pixel is sent at most every 20 minutes of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));

        Robolectric.buildActivity(HostActivity.class).setup();

        // All three fragments must appear in one and the same pixel.
        assertTrue(brainPixelSent(pixels, before, p -> p.contains("s%3Devent.index")
                && p.contains("crashoptout%3D1%26accountcount%3D1") && p.contains("premium%3D0")));
    }

    /**
     * Whether a brain pixel that matches was sent after the first ones before. The brain pixels go out
     * in batches, sent by the worker the tracking module schedules.
     */
    static boolean brainPixelSent(PixelStandIn pixels, int before, Predicate<String> matches) throws Exception {
        // Each pass waits 100 ms and runs a freshly built SendBrainPixelWorker synchronously
        // through doWork, so queued pixels go out without any scheduler. It then searches only the
        // sublist from index before. After 60 seconds it gives up and returns false.
        long until = System.currentTimeMillis() + 60_000;
        boolean sent = false;
        while (!sent && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            Executor executor = Executors.newSingleThreadExecutor();
            // The WorkerParameters are built by hand, with empty input data, a new random id and
            // the single-thread executor behind the task executor.
            new SendBrainPixelWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(),
                    Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, executor,
                    new WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), null, null)).doWork();
            sent = pixels.received().subList(before, pixels.received().size()).stream().anyMatch(matches);
        }
        return sent;
    }
}
