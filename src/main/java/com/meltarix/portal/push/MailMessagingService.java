package com.meltarix.portal.push;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount;
import com.meltarix.portal.android.onlinestorage.injection.OnlineStorageComponent;
import com.meltarix.portal.android.onlinestorage.push.PushMessageHandler;
import com.meltarix.portal.core.controller.rest.RestNonPersistedCommandsExecutor;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;

import java.util.Map;

/**
 * The app's receiver of pushes, which the push library calls: a new device token is kept and
 * registers the device for new mail in each mail account's inbox and with each cloud account; a
 * message with cloud data goes to the cloud's push handler, and a new-mail message refreshes the
 * inbox of the account it names, as a refresh triggered by push.
 */
public class MailMessagingService extends FirebaseMessagingService {

    /**
     * The data key of a new-mail message: the login name of the account with new mail.
     */
    public static final String MAIL_ACCOUNT_KEY = "mailAccount";

    // Where the device token the push service handed last is kept.
    private static final String TOKEN_STORE = "push_token";

    /**
     * The device token the push service handed last, or null while it has handed none.
     */
    public static String getPushToken(Context context) {
        return context.getSharedPreferences(TOKEN_STORE, Context.MODE_PRIVATE).getString(TOKEN_STORE, null);
    }

    @Override
    public void onNewToken(String token) {
        getSharedPreferences(TOKEN_STORE, Context.MODE_PRIVATE).edit().putString(TOKEN_STORE, token).apply();
        RestNonPersistedCommandsExecutor executor = new RestNonPersistedCommandsExecutor();
        for (Account account : ComponentProvider.getApplicationComponent().getPreferences().getAccounts()) {
            executor.setupPushing(account, true);
        }
        OnlineStorageComponent cloud = com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
                .getApplicationComponent();
        for (OnlineStorageAccount account : cloud.getOnlineStorageAccountManager().getListOfAccounts()) {
            cloud.getCloudPushRequestHandler().register(account, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data.containsKey(PushMessageHandler.CLOUD_DATA_KEY)) {
            Intent intent = new Intent("Push").putExtra(PushMessageHandler.CLOUD_DATA_KEY,
                    data.get(PushMessageHandler.CLOUD_DATA_KEY));
            com.meltarix.portal.android.onlinestorage.injection.ComponentProvider.getApplicationComponent()
                    .getPushMessageHandler().handlePushMessage(intent);
        } else if (data.containsKey(MAIL_ACCOUNT_KEY)) {
            ApplicationComponent component = ComponentProvider.getApplicationComponent();
            Account account = component.getPreferences().getAccountByLoginName(data.get(MAIL_ACCOUNT_KEY));
            if (account != null) {
                component.getMailRefresherProvider().getInboxRefresher(account.getId(), true).refresh();
            }
        }
    }
}
