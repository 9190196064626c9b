/*
 * Tests what HostActivity's start does with the remote configuration. Each test starts the
 * StandInServer's cocos endpoints with a config TTL and a force-update answer and adds one
 * account. It then builds the host and inspects the requests received, the stored next check time,
 * WorkManager's unique work and posted notifications. The server is shared by every test, so the
 * static request offset keeps each test looking only at its own requests.
 */
package com.meltarix.portal.cocosconfig;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.CocosStandIn;
import standin.StandInServer;

/**
 * The host's start fetches the remote configuration with the device context, keeps it, schedules the
 * news-push worker and shows the forced update where the configuration demands a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private static CocosStandIn cocos;
    /**
     * Count of requests already recorded when the current test started; if five earlier requests
     * exist, seen is 5 and newRequests returns the list from index 5 on.
     */
    private static int seen;

    /** The requests sent since the stand-in was set up for the test (the stand-in serves every test). */
    private static List<String> newRequests() {
        List<String> requests = cocos.requests();
        return requests.subList(seen, requests.size());
    }

    /**
     * Records the request offset before the app makes any call, stores the two answers, and adds
     * one account with the brand "webde". The cocos handle is returned and also kept in the static
     * field.
     */
    private static CocosStandIn startWithAccount(String forceUpdateJson) throws Exception {
        cocos = StandInServer.start().cocos;
        seen = cocos.requests().size();
        // A ttl of 7200 becomes a next check at least 7,200,000 ms after the start, as the first
        // test asserts, so the TTL is counted in seconds.
        cocos.put("/cocos/config", "{\"ttl\":7200}");
        cocos.put("/cocos/forceupdate", forceUpdateJson);
        Account account = new Account();
        account.setEmail("anna@example.org");
        account.setEuebrand("webde");
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        return cocos;
    }

    /**
     * Reads the next check time the app stores in its "cocosconfig" preferences; 0 means no time
     * was ever stored.
     */
    private static long nextConfigCheckTime() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cocosconfig", Context.MODE_PRIVATE)
                .getLong("nextConfigCheckTime", 0L);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void hostStartDownloadsConfigSchedulesNewsPushAndShowsForcedUpdate() throws Exception {
        // The test expects a minimum version code of 999999 to be above the app's own, so a
        // forced-update notification is posted.
        startWithAccount("{\"minVersionCode\":999999}");
        long before = System.currentTimeMillis();

        Robolectric.buildActivity(HostActivity.class).setup();

        // The forced-update notification is the last visible effect, so the test waits for it
        // before checking the rest.
        await(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        // The request is stored as text starting with the method and path; its JSON body begins at
        // the first '{'.
        String request = newRequests().stream().filter(r -> r.startsWith("POST /cocos/config")).findFirst().get();
        JSONObject context = new JSONObject(request.substring(request.indexOf('{')));
        JSONObject account = context.getJSONArray("accounts").getJSONObject(0);
        // The account's brand "webde" goes out upper-cased as "WEBDE", and the only account is
        // marked as the default in its settings.
        assertEquals("WEBDE", account.getString("brand"));
        assertTrue(account.getJSONObject("properties").getJSONObject("settings").getBoolean("default"));
        // The bucket sent must match what CocosBucketProvider computes for the same application,
        // within 0.001.
        assertEquals(new CocosBucketProvider(RuntimeEnvironment.getApplication()).getBucket(),
                context.getJSONObject("general").getDouble("bucket"), 0.001);
        assertTrue(nextConfigCheckTime() >= before + 7_200_000L);
        // Exactly one unique work named NewsPushSubscriptionUpdateWorker exists after the start.
        List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("NewsPushSubscriptionUpdateWorker").get();
        assertEquals(1, work.size());
    }

    @Test
    public void currentVersionShowsNoForcedUpdate() throws Exception {
        startWithAccount("{\"minVersionCode\":0}");

        Robolectric.buildActivity(HostActivity.class).setup();

        // The missing notification can't be awaited, so the test waits for the force-update
        // request and then allows 200 ms for any notification to be posted.
        await(() -> newRequests().stream().anyMatch(r -> r.startsWith("GET /cocos/forceupdate")));
        Thread.sleep(200);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void failedDownloadKeepsTheConfigDue() throws Exception {
        startWithAccount("{\"minVersionCode\":0}");
        // With no answer stored for the config path, the config download fails.
        cocos.put("/cocos/config", null);

        Robolectric.buildActivity(HostActivity.class).setup();

        await(() -> newRequests().stream().anyMatch(r -> r.startsWith("GET /cocos/forceupdate")));
        // After the failed download, the next check time is still unset (0), so the config stays
        // due, although the POST was sent.
        assertEquals(0L, nextConfigCheckTime());
        assertTrue(newRequests().stream().anyMatch(r -> r.startsWith("POST /cocos/config")));
    }
}
