/*
 * Sends MY_PACKAGE_REPLACED to the app's own package and checks the effects of the update
 * receiver. The migrations reset an account's last-notified date, start
 * ContactSyncMigrationService, queue a per-account unique work and post the remote configuration.
 * Accounts that use push get their push receiver registered again. A third test reads the version
 * history that the preferences factory builds when no earlier version is stored.
 */
package com.meltarix.portal.receiver;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkManager;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.onlinestorage.push.PushDeliveryStandIn;
import com.meltarix.portal.android.onlinestorage.push.PushTest;
import com.meltarix.portal.helper.versionhistory.AppVersionHistory;
import com.meltarix.portal.helper.versionhistory.PrefsAppVersionHistoryFactory;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.ContactSyncMigrationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import standin.CocosStandIn;
import standin.StandInServer;

/**
 * An app update delivers MY_PACKAGE_REPLACED, and OnAppUpdatedReceiver runs its migrations once and
 * registers the accounts that use push again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void packageReplacedRunsTheMigrations() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        CocosStandIn cocos = StandInServer.start().cocos;
        // Requests made before this point are skipped by the final check, so a config POST sent
        // earlier cannot satisfy it.
        int seen = cocos.requests().size();
        cocos.put("/cocos/config", "{\"ttl\":7200}");
        Account account = new Account();
        account.setEmail("carla@example.org");
        // A date one day in the future, so the 0 asserted below can only come from the migration
        // resetting it.
        account.setLastNotifiedInternalDate(System.currentTimeMillis() + 86_400_000L);
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);

        // The package makes the intent explicit to this app, and idling the main looper lets the
        // receiver run before the assertions.
        application.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(application.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0L, account.getLastNotifiedInternalDate());
        assertEquals(ContactSyncMigrationService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
        // The unique work name ends with the account's id, so this finds the work queued for this
        // account only.
        assertFalse(WorkManager.getInstance(application)
                .getWorkInfosForUniqueWork("SmartInboxPermissionsUpdateWorker-" + account.getId()).get().isEmpty());
        // Only requests from index seen onward are searched, for example entries 4 and on if four
        // came before.
        await(() -> cocos.requests().subList(seen, cocos.requests().size()).stream()
                .anyMatch(r -> r.startsWith("POST /cocos/config")));
    }

    /** The device's token came before the account; the update registers the account that uses push. */
    @Test
    public void packageReplacedRegistersTheAccountsThatUsePush() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PushTest.installPushServices();
        StandInServer server = StandInServer.start();
        // The device's push token arrives before any account exists, so only the update can
        // register the account.
        PushDeliveryStandIn.newToken(PushTest.receiver(), "token-1");
        // A random address gives a fresh mailbox, so the receiver count below starts at zero.
        String address = "paul." + UUID.randomUUID() + "@example.org";
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        account.setUsingPush(true);
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);

        application.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(application.getPackageName()));
        // Exactly one receiver: the update registers the push-using account once.
        await(() -> server.mail.mailbox(address).pushReceivers().size() == 1);
    }

    @Test
    public void firstVersionHistoryHoldsOnlyTheRunningVersion() {
        AppVersionHistory history = new PrefsAppVersionHistoryFactory()
                .appVersionHistoryInfo(RuntimeEnvironment.getApplication());

        assertEquals("7.0.4", history.versionHistory());
        // No earlier version was stored, so the previous version is 0 and the history holds only
        // 7.0.4 with code 70004.
        assertEquals(0, history.previousVersion());
        assertEquals(70004, history.currentVersion());
    }
}
