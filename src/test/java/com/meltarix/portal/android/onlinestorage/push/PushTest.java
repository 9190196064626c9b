/*
 * Exercises push handling through the service that the manifest declares for the push library's
 * messaging action, resolved and created by receiver(). Each test builds the account with
 * CloudTestSupport and feeds tokens and payloads through PushDeliveryStandIn. It then checks what
 * the cloud and mail sides of the server recorded, which notifications appeared on the shares
 * channel, and where a notification's intent leads once HostActivity opens it. Account deletion
 * goes through SettingsTest, with the server both running and stopped. Offline new mail is checked
 * through the retry work queued in WorkManager and an explicit run of the queued refreshes.
 */
package com.meltarix.portal.android.onlinestorage.push;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.dao.FolderDao;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;
import com.meltarix.portal.android.onlinestorage.shares.list.SharesActivity;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.maillist.MailListTest;
import com.meltarix.portal.ui.settings.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * Job 6: push receiving through the app's receiver: a new token registers the device for new mail
 * and with the cloud service, a writable share's push shows the notification that opens the shares
 * list, an account deleted in the settings ends its push, and new mail pushed while offline is
 * notified and fetched once the network is back, in the inbox the notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds a WRITABLE_SHARE body for the given service id and folder that lists two created
     * children whose parent is that folder; the count of 2 is what becomes "2 files were added" in
     * the notification text.
     */
    private static String writableSharePush(String osServiceId, String resourceId) {
        return "{\"dataType\":\"WRITABLE_SHARE\",\"timestamp\":\"1\",\"onlinestorageServiceId\":\"" + osServiceId
                + "\",\"data\":{\"count\":2,\"resourceId\":\"" + resourceId + "\",\"action\":\"CREATE\","
                + "\"resources\":[{\"resourceId\":\"a\",\"parentResourceId\":\"" + resourceId + "\"},"
                + "{\"resourceId\":\"b\",\"parentResourceId\":\"" + resourceId + "\"}]}}";
    }

    /** The share notifications shown. */
    private static List<Notification> notifications() {
        // Only notifications on the shares channel are kept, so notifications the app posts on
        // other channels, such as the mail one, never affect the counts the tests assert.
        List<Notification> shown = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (ShareNotificationsManager.SHARES_CHANNEL_ID.equals(notification.getChannelId())) {
                shown.add(notification);
            }
        }
        return shown;
    }

    /** The device gets the push services package, as most phones have it. */
    public static void installPushServices() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo pushServices = new PackageInfo();
        // The package name comes from the push_services_package string resource, so the installed
        // package matches whatever name the app looks up.
        pushServices.packageName = context.getString(R.string.push_services_package);
        // Registers the package with Robolectric's package manager, so code that asks whether it
        // is installed finds it.
        shadowOf(context.getPackageManager()).installPackage(pushServices);
    }

    /** The app's push receiver, as the push library finds it in the manifest and starts it. */
    public static FirebaseMessagingService receiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the service that answers the MESSAGING_EVENT action within this app's own
        // package, so the test exercises whichever class the manifest declares rather than one
        // named here.
        ResolveInfo found = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // The service is built from the resolved class name, and create() runs its onCreate so it
        // can receive tokens and messages at once.
        return (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(found.serviceInfo.name).asSubclass(Service.class)).create().get();
    }

    @Test
    public void aNewTokenRegistersTheDeviceAndACloudMessageShowsTheShareNotification() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String folder = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Holiday");
        FirebaseMessagingService receiver = receiver();

        // A new token must yield exactly one cloud registration for the account, carrying its
        // address as service id and the ALL_IN_ONE application type.
        PushDeliveryStandIn.newToken(receiver, "token-1");
        Map<String, Map<String, Object>> registrations = cloud.server.cloud.pushRegistrations(cloud.address);
        assertEquals(1, registrations.size());
        Map<String, Object> registration = registrations.values().iterator().next();
        assertEquals(cloud.address, registration.get("osServiceId"));
        assertEquals("ALL_IN_ONE", registration.get("applicationType"));
        // The mail side's push receivers must be the very keys of the cloud registrations, which
        // ties both registrations to the same device.
        assertEquals(registrations.keySet(), cloud.server.mail.mailbox(cloud.address).pushReceivers());

        PushDeliveryStandIn.message(receiver, writableSharePush(cloud.address, folder));
        // The first shares-channel notification is taken; its title and text must reflect the two
        // children and the folder name Holiday.
        Notification notification = notifications().get(0);
        assertEquals("New files in your share", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 files were added to \"Holiday\"", notification.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent behind the notification is fed to HostActivity, which must forward to
        // SharesActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        HostActivity host = Robolectric.buildActivity(HostActivity.class, open).setup().get();
        assertEquals(SharesActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedMailRegistrationLeavesTheCloudRegistration() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // The mail side refuses registration here, so the test can show that the cloud
        // registration still happens without it.
        cloud.server.mail.mailbox(cloud.address).refusePushRegistrations();

        PushDeliveryStandIn.newToken(receiver(), "token-2");
        assertTrue(cloud.server.mail.mailbox(cloud.address).pushReceivers().isEmpty());
        assertEquals(1, cloud.server.cloud.pushRegistrations(cloud.address).size());
    }

    @Test
    public void anAccountDeletedInTheSettingsEndsItsPushRegistrationsAndShareNotifications() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String folder = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Holiday");
        FirebaseMessagingService receiver = receiver();
        // A registration and one shown share notification are set up first, so that the deletion's
        // effect on each can be seen afterwards.
        PushDeliveryStandIn.newToken(receiver, "token-4");
        PushDeliveryStandIn.message(receiver, writableSharePush(cloud.address, folder));
        assertEquals(1, notifications().size());

        SettingsTest.deleteTheAccountInTheSettings();
        assertTrue(cloud.server.mail.mailbox(cloud.address).pushReceivers().isEmpty());
        assertTrue(cloud.server.cloud.pushRegistrations(cloud.address).isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anAccountDeletedWhileTheServersAreDownIsDeleted() throws Exception {
        PushDeliveryStandIn.newToken(receiver(), "token-5");
        CloudTestSupport cloud = new CloudTestSupport();
        // With the server stopped, the deletion's calls to unregister push cannot succeed; the
        // finally block restarts the server so later tests find it running.
        StandInServer.stop();
        try {
            SettingsTest.deleteTheAccountInTheSettings();
            // The account must be gone from the preferences even though the server could not be
            // reached.
            assertNull(com.meltarix.portal.injection.ComponentProvider.getApplicationComponent().getPreferences()
                    .getAccountByLoginName(cloud.address));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void aNewMailPushedWhileOfflineShowsTheNotificationAndArrivesOnceTheNetworkIsBackInTheInboxItOpens()
            throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        Context context = RuntimeEnvironment.getApplication();
        Account account = com.meltarix.portal.injection.ComponentProvider.getApplicationComponent().getPreferences()
                .getAccountByLoginName(cloud.address);
        // Folders are listed first so that they exist locally; the await polls until they arrive,
        // and the first folder of type 0 then gives the inbox id used to count mails.
        new PersistentCommandEnqueuer().listFolders(account.getId(), true);
        await(() -> !new FolderDao(context).getFoldersByType(account.getId(), 0).isEmpty());
        long inbox = new FolderDao(context).getFoldersByType(account.getId(), 0).get(0).getId();
        FirebaseMessagingService receiver = receiver();
        PushDeliveryStandIn.newToken(receiver, "token-3");
        Mailbox mailbox = cloud.server.mail.mailbox(cloud.address);
        // The mail is put on the server before the device goes offline, so the later refresh has
        // something to fetch.
        mailbox.addMail("INBOX", "ann@example.org", cloud.address, "While offline", "Hi");
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Clearing the active network info makes the app see no connection when the push arrives.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        PushDeliveryStandIn.newMail(receiver, mailbox, cloud.address);

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The new-mail notification is looked up by the tag "doze" and by the account id cast to
        // int.
        Notification doze = shadowOf(notifications).getNotification("doze", (int) account.getId());
        // Without a network the fetch is deferred: unique work named RetryOperationsJob must be
        // enqueued, and runQueuedRefreshes must report exactly one refresh that it ran.
        List<WorkInfo> retries = WorkManager.getInstance(context).getWorkInfosForUniqueWork("RetryOperationsJob").get();
        assertEquals(WorkInfo.State.ENQUEUED, retries.get(0).getState());
        assertEquals(1, new PersistentCommandEnqueuer().runQueuedRefreshes());
        // The test polls until the inbox holds exactly the one pushed mail.
        await(() -> new MailProviderClient(context).getAllMailsAsListItem(inbox, false, false,
                true, new String[0], Collections.emptySet(), 0).size() == 1);
        // Opening the notification's saved intent must show that mail's subject as the only entry
        // in the host's mail list.
        HostActivity host = Robolectric.buildActivity(HostActivity.class,
                shadowOf(doze.contentIntent).getSavedIntent()).setup().get();
        await(() -> MailListTest.subjects(host).equals(Arrays.asList("While offline")));
    }

    @Test
    public void pushMessagesOfOtherTypesOrUnreadableShowNothing() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String folder = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Team");
        FirebaseMessagingService receiver = receiver();
        // The messages are an empty body, malformed JSON, an unknown dataType, a WRITABLE_SHARE
        // without data, and a share push for a service id other than the account's; none of them
        // may show a notification.
        PushDeliveryStandIn.message(receiver, "");
        PushDeliveryStandIn.message(receiver, "{not json");
        PushDeliveryStandIn.message(receiver, "{\"dataType\":\"OTHER\",\"onlinestorageServiceId\":\"" + cloud.address + "\"}");
        PushDeliveryStandIn.message(receiver, "{\"dataType\":\"WRITABLE_SHARE\",\"onlinestorageServiceId\":\"" + cloud.address + "\"}");
        PushDeliveryStandIn.message(receiver, writableSharePush("someone-else", folder));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void dismissingAnAccountsNotificationsLeavesAccountsWhoseIdItBegins() {
        ShareNotificationsManager manager = ComponentProvider.getApplicationComponent().getShareNotificationsManager();
        List<WritableShareChangedChild> one = Collections.singletonList(new WritableShareChangedChild("f", "s"));
        // Both notifications carry one child, which gives the singular text "A file was added".
        manager.showNotification(new WritableShareChangeInfo("acc1", "s1", "One", one));
        manager.showNotification(new WritableShareChangeInfo("acc10", "s2", "Ten", one));
        // acc1 is a prefix of acc10, so dismissing by acc1 must match ids exactly: only the
        // notification for Ten may remain.
        manager.dismissNotifications(new AccountId("acc1"));
        assertEquals(Arrays.asList("A file was added to \"Ten\""), Arrays.asList(
                notifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(1, notifications().size());
    }
}
