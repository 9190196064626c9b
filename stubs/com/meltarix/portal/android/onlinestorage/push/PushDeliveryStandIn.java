/*
 * Plain stand-in for push delivery: no push service runs here. It hands the app what the push
 * service would: a device token (registered with the cloud service for each account), the end of a
 * token (unregistered, and the account's share notifications dismissed) and the cloud's messages,
 * under the data key "cloudData".
 */
package com.meltarix.portal.android.onlinestorage.push;

import android.content.Intent;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.injection.OnlineStorageComponent;

import java.util.ArrayList;
import java.util.List;

public final class PushDeliveryStandIn {

    private PushDeliveryStandIn() {
    }

    /** A new device token: each account registers it; answers which registrations succeeded. */
    public static List<Boolean> newToken(String token) {
        OnlineStorageComponent component = ComponentProvider.getApplicationComponent();
        List<Boolean> registered = new ArrayList<>();
        for (OnlineStorageAccount account : component.getOnlineStorageAccountManager().getListOfAccounts()) {
            registered.add(component.getCloudPushRequestHandler().register(account, token));
        }
        return registered;
    }

    /** The token no longer holds for the account: it unregisters and its notifications go. */
    public static boolean tokenDropped(OnlineStorageAccount account, String token) {
        OnlineStorageComponent component = ComponentProvider.getApplicationComponent();
        boolean unregistered = component.getCloudPushRequestHandler().unregister(account, token);
        component.getShareNotificationsManager().dismissNotifications(account.getAccountId());
        return unregistered;
    }

    /** A message of the cloud service, its JSON as the push data carries it. */
    public static void message(String cloudData) {
        Intent intent = new Intent("Push");
        intent.putExtra(PushMessageHandler.CLOUD_DATA_KEY, cloudData);
        ComponentProvider.getApplicationComponent().getPushMessageHandler().handlePushMessage(intent);
    }
}
