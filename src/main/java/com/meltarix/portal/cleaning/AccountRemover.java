package com.meltarix.portal.cleaning;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount;
import com.meltarix.portal.android.onlinestorage.account.events.GenericAccountEvent;
import com.meltarix.portal.android.onlinestorage.injection.OnlineStorageComponent;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;
import com.meltarix.portal.core.controller.rest.RestNonPersistedCommandsExecutor;
import com.meltarix.portal.push.MailMessagingService;
import com.meltarix.portal.ui.login.reenter.EnterPasswordNotificationManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Logs an account out of the app: withdraws its notification, ends its push (its registrations at
 * the mail server and the cloud, its share notifications) and removes its mails and folders from
 * the mail store, the account from the account store and its system account. Runs on the
 * caller's thread, so callers stay off the main thread.
 */
public class AccountRemover {

    private final Context context;
    private final Preferences preferences;
    private final EnterPasswordNotificationManager enterPasswordNotificationManager;

    public AccountRemover(Context context, Preferences preferences,
                          EnterPasswordNotificationManager enterPasswordNotificationManager) {
        this.context = context;
        this.preferences = preferences;
        this.enterPasswordNotificationManager = enterPasswordNotificationManager;
    }

    /**
     * Removes the account with this uuid; an unknown uuid is ignored.
     */
    public void removeAccount(String accountUuid) {
        Account account = preferences.getAccount(accountUuid);
        if (account == null) {
            return;
        }
        Timber.i("Removing account %s", accountUuid);
        enterPasswordNotificationManager.cancelNotification(account);
        endPush(account);
        String[] accountId = {String.valueOf(account.getId())};
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(MailProvider.getMailUri(context), MailTable.ACCOUNT_ID + " = ?", accountId);
        resolver.delete(MailProvider.getFolderUri(context), FolderTable.ACCOUNT_ID + " = ?", accountId);
        preferences.deleteAccount(account);
        AccountManager.get(context).removeAccount(account.getLazyAndroidAccount(context), null, null);
        EventBus.getDefault().post(new GenericAccountEvent());
    }

    private void endPush(Account account) {
        new RestNonPersistedCommandsExecutor().setupPushing(account, false);
        OnlineStorageComponent cloud = com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
                .getApplicationComponent();
        OnlineStorageAccount cloudAccount = cloud.getOnlineStorageAccountManager()
                .getAccount(new AccountId(account.getUuid()));
        String token = MailMessagingService.getPushToken(context);
        if (token != null) {
            cloud.getCloudPushRequestHandler().unregister(cloudAccount, token);
        }
        cloud.getShareNotificationsManager().dismissNotifications(cloudAccount.getAccountId());
    }
}
