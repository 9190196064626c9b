package com.meltarix.portal.android.onlinestorage.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;
import com.meltarix.portal.android.onlinestorage.shares.list.SharesActivity;
import com.meltarix.portal.ui.HostActivity;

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

/**
 * Job 6: the device registers for push with the cloud service, a writable share's push shows the
 * notification that opens the shares list, and unregistering drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static String writableSharePush(String osServiceId, String resourceId) {
        return "{\"dataType\":\"WRITABLE_SHARE\",\"timestamp\":\"1\",\"onlinestorageServiceId\":\"" + osServiceId
                + "\",\"data\":{\"count\":2,\"resourceId\":\"" + resourceId + "\",\"action\":\"CREATE\","
                + "\"resources\":[{\"resourceId\":\"a\",\"parentResourceId\":\"" + resourceId + "\"},"
                + "{\"resourceId\":\"b\",\"parentResourceId\":\"" + resourceId + "\"}]}}";
    }

    /** The share notifications shown. */
    private static List<Notification> notifications() {
        List<Notification> shown = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (ShareNotificationsManager.SHARES_CHANNEL_ID.equals(notification.getChannelId())) {
                shown.add(notification);
            }
        }
        return shown;
    }

    @Test
    public void registersShowsTheShareNotificationAndUnregisters() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String folder = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Holiday");

        assertEquals(Collections.singletonList(true), PushDeliveryStandIn.newToken("token-1"));
        Map<String, Map<String, Object>> registrations = cloud.server.cloud.pushRegistrations(cloud.address);
        assertEquals(1, registrations.size());
        Map<String, Object> registration = registrations.values().iterator().next();
        assertEquals(cloud.address, registration.get("osServiceId"));
        assertEquals("ALL_IN_ONE", registration.get("applicationType"));

        PushDeliveryStandIn.message(writableSharePush(cloud.address, folder));
        Notification notification = notifications().get(0);
        assertEquals("New files in your share", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 files were added to \"Holiday\"", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        HostActivity host = Robolectric.buildActivity(HostActivity.class, open).setup().get();
        assertEquals(SharesActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        OnlineStorageAccount account = ComponentProvider.getApplicationComponent().getOnlineStorageAccountManager()
                .getSelectedAccount();
        assertTrue(PushDeliveryStandIn.tokenDropped(account, "token-1"));
        assertTrue(cloud.server.cloud.pushRegistrations(cloud.address).isEmpty());
        assertTrue(notifications().isEmpty());
        // Only a 204 counts: the service no longer knows the registration and answers 404.
        assertFalse(PushDeliveryStandIn.tokenDropped(account, "token-1"));
    }

    @Test
    public void pushMessagesOfOtherTypesOrUnreadableShowNothing() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String folder = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Team");
        PushDeliveryStandIn.message("");
        PushDeliveryStandIn.message("{not json");
        PushDeliveryStandIn.message("{\"dataType\":\"OTHER\",\"onlinestorageServiceId\":\"" + cloud.address + "\"}");
        PushDeliveryStandIn.message("{\"dataType\":\"WRITABLE_SHARE\",\"onlinestorageServiceId\":\"" + cloud.address + "\"}");
        PushDeliveryStandIn.message(writableSharePush("someone-else", folder));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void dismissingAnAccountsNotificationsLeavesAccountsWhoseIdItBegins() {
        ShareNotificationsManager manager = ComponentProvider.getApplicationComponent().getShareNotificationsManager();
        List<WritableShareChangedChild> one = Collections.singletonList(new WritableShareChangedChild("f", "s"));
        manager.showNotification(new WritableShareChangeInfo("acc1", "s1", "One", one));
        manager.showNotification(new WritableShareChangeInfo("acc10", "s2", "Ten", one));
        manager.dismissNotifications(new AccountId("acc1"));
        assertEquals(Arrays.asList("A file was added to \"Ten\""), Arrays.asList(
                notifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(1, notifications().size());
    }
}
