/*
 * Maps mail accounts from Preferences to cloud accounts, creating each OnlineStorageAccount on
 * first request and caching it by AccountId. The selected account follows Preferences' default
 * account, and the auto-backup account is an id kept in its own SharedPreferences file and checked
 * against Preferences on each read. Lookups of single accounts go through the synchronized
 * getAccount, which drops the cached entry once its mail account is gone.
 */
package com.meltarix.portal.android.onlinestorage.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The cloud accounts: one per signed-in mail account, on the cloud service the settings name; the
 * selected one is the app's default account.
 */
public class OnlineStorageAccountManager {

    /**
     * Name of the SharedPreferences file that holds the auto-backup account id under the key
     * account_id.
     */
    private static final String AUTOBACKUP_STORE = "cloud_autobackup";

    private final Context context;
    private final Preferences preferences;
    private final OkHttpClient httpClient;
    /**
     * Cache of built cloud accounts; read and written only inside the synchronized getAccount.
     */
    private final Map<AccountId, OnlineStorageAccount> accounts = new HashMap<>();

    public OnlineStorageAccountManager(Context context, Preferences preferences, OkHttpClient httpClient) {
        this.context = context;
        this.preferences = preferences;
        this.httpClient = httpClient;
    }

    public OnlineStorageAccount getSelectedAccount() {
        Account account = preferences.getDefaultAccount();
        // No default mail account means no selected cloud account.
        return account == null ? null : getAccount(new AccountId(account.getUuid()));
    }

    public AccountId getSelectedAccountId() {
        OnlineStorageAccount account = getSelectedAccount();
        return account == null ? null : account.getAccountId();
    }

    /**
     * The cloud account of the mail account with this id, or null when there is none.
     */
    public synchronized OnlineStorageAccount getAccount(AccountId accountId) {
        // Preferences is asked on each call, so a removed mail account is noticed even while its
        // cloud account is cached.
        Account account = preferences.getAccount(accountId.getValue());
        if (account == null) {
            // Dropping the stale entry means a mail account that later appears under the same id
            // gets a fresh client instead of the old one.
            accounts.remove(accountId);
            return null;
        }
        OnlineStorageAccount onlineStorageAccount = accounts.get(accountId);
        if (onlineStorageAccount == null) {
            String uuid = account.getUuid();
            // The token supplier looks the account up again on each call, so the client picks up
            // the current access token without being rebuilt.
            RestFSClient client = new RestFSClient(context.getContentResolver(), accountId,
                    context.getString(R.string.cloud_storage_url),
                    () -> preferences.getAccount(uuid).getAccessToken(), httpClient);
            onlineStorageAccount = new OnlineStorageAccount(accountId, account.getName(), account.getLoginName(), client,
                    getUserInfoStore(context, accountId), account.getBrand());
            // Later calls with an equal id return this same object and its client.
            accounts.put(accountId, onlineStorageAccount);
        }
        return onlineStorageAccount;
    }

    /**
     * Where the account's last user data is kept.
     */
    public static SharedPreferences getUserInfoStore(Context context, AccountId accountId) {
        // One file per account, named by its id: id abc gives cloud_userinfo_abc. Static so code
        // without a manager reaches the same store.
        return context.getSharedPreferences("cloud_userinfo_" + accountId.getValue(), Context.MODE_PRIVATE);
    }

    public List<OnlineStorageAccount> getListOfAccounts() {
        List<OnlineStorageAccount> list = new ArrayList<>();
        for (Account account : preferences.getAccounts()) {
            // Goes through getAccount, so the list reuses and fills the cache, in the order
            // Preferences gives the accounts.
            list.add(getAccount(new AccountId(account.getUuid())));
        }
        return list;
    }

    public int getAccountsCount() {
        // Counts the mail accounts directly, without building any cloud account.
        return preferences.getAccounts().length;
    }

    /**
     * The account the device's media are backed up to, or null while auto-backup is off.
     */
    public AccountId getAutobackupAccountId() {
        String id = context.getSharedPreferences(AUTOBACKUP_STORE, Context.MODE_PRIVATE).getString("account_id", null);
        // A stored id whose mail account has since been removed reads as null, though it stays in
        // the file.
        return id == null || preferences.getAccount(id) == null ? null : new AccountId(id);
    }

    public OnlineStorageAccount getAutobackupAccount() {
        AccountId accountId = getAutobackupAccountId();
        return accountId == null ? null : getAccount(accountId);
    }

    /**
     * Backs the device's media up to this account from now on; null turns auto-backup off.
     */
    public void enableAutobackupForAccount(AccountId accountId) {
        // Putting null removes the key, so getAutobackupAccountId then returns null; apply changes
        // the in-memory values at once and writes to disk in the background.
        context.getSharedPreferences(AUTOBACKUP_STORE, Context.MODE_PRIVATE).edit()
                .putString("account_id", accountId == null ? null : accountId.getValue()).apply();
    }
}
