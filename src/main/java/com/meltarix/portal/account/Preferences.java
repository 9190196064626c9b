/*
 * Loads every stored account into memory once, in the constructor, and serves all lookups from
 * that map. Writes change the map first and then queue the matching keys with apply, so reads see
 * a change before it reaches the file. Each account's fields live under keys of the form uuid +
 * "." + field name. A comma-joined uuid list keeps the accounts' order, which the LinkedHashMap
 * reproduces. The public methods synchronize on the instance, so lookups and changes from
 * different threads take turns.
 */
package com.meltarix.portal.account;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account store: every account's settings in one SharedPreferences file, keyed by the account's
 * uuid, and the order in which the accounts were added.
 */
public class Preferences {

    private static final String FILE = "accounts";
    /**
     * The comma-joined uuids in the order they were added. A uuid must not contain a comma, as the
     * list is split on commas when it is loaded.
     */
    private static final String KEY_UUIDS = "accountUuids";
    /**
     * The id the next new account gets. It starts at 1 and only grows, so a deleted account's id
     * is not handed out again.
     */
    private static final String KEY_NEXT_ID = "nextAccountId";
    /**
     * The id getDefaultAccount prefers. Deleting that account leaves this key in place, and the
     * lookup then falls back to the first account.
     */
    private static final String KEY_LAST_USED = "lastUsedAccountId";

    private final SharedPreferences storage;
    /**
     * Keeps insertion order, so the first entry is the first account added. Putting an existing
     * uuid again keeps its place.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();

    public Preferences(Context context) {
        storage = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // With no stored list, the empty string splits into one empty element, which the loop
        // skips, so no accounts are loaded.
        String uuids = storage.getString(KEY_UUIDS, "");
        for (String uuid : uuids.split(",")) {
            if (!uuid.isEmpty()) {
                accounts.put(uuid, load(uuid));
            }
        }
    }

    private Account load(String uuid) {
        Account account = new Account();
        account.setUuid(uuid);
        // A missing key gives -1, the same value addNewAccount reads as "no id yet".
        account.setId(storage.getLong(uuid + ".id", -1));
        account.setEmail(storage.getString(uuid + ".email", null));
        account.setName(storage.getString(uuid + ".name", null));
        account.setOptOutFlag(storage.getInt(uuid + ".optOutFlag", 0));
        account.setLastTimeUserEnteredAccount(storage.getLong(uuid + ".lastTimeUserEnteredAccount", 0));
        account.setUsingPush(storage.getBoolean(uuid + ".usingPush", false));
        account.setAutomaticCheckIntervalMinutes(storage.getInt(uuid + ".automaticCheckIntervalMinutes", 0));
        account.setLoginName(storage.getString(uuid + ".loginName", null));
        account.setAccessToken(storage.getString(uuid + ".accessToken", null));
        account.setAccessTokenExpiryTime(storage.getLong(uuid + ".accessTokenExpiryTime", 0));
        account.setPasswordRequired(storage.getBoolean(uuid + ".passwordRequired", false));
        account.setAdvertisementStatus(storage.getInt(uuid + ".advertisementStatus", 0));
        account.setPayMailStatus(storage.getInt(uuid + ".payMailStatus", 0));
        account.setIsTrackAndTraceActive(storage.getBoolean(uuid + ".trackAndTraceActive", false));
        account.setOrdersCategoryActive(storage.getBoolean(uuid + ".ordersCategoryActive", false));
        account.setSmartInboxNewsletterActive(storage.getBoolean(uuid + ".smartInboxNewsletterActive", false));
        account.setSmartInboxEnergyActive(storage.getBoolean(uuid + ".smartInboxEnergyActive", false));
        account.setConversationCategoryActive(storage.getBoolean(uuid + ".conversationCategoryActive", false));
        account.setSocialMediaCategoryActive(storage.getBoolean(uuid + ".socialMediaCategoryActive", false));
        account.setTestgroupString(storage.getString(uuid + ".testgroups", ""));
        account.setEuebrand(storage.getString(uuid + ".euebrand", null));
        account.setCanUseContactSync(storage.getBoolean(uuid + ".canUseContactSync", false));
        account.setHasAskedForPGPActivation(storage.getBoolean(uuid + ".hasAskedForPGPActivation", false));
        // Both sizes default to 0 when missing, and the quota then reports 0 percent.
        account.setMailaccountQuota(new MailQuota(storage.getLong(uuid + ".quotaMaxSize", 0),
                storage.getLong(uuid + ".quotaCurrentSize", 0)));
        String postAviseUserState = storage.getString(uuid + ".postAviseUserState", null);
        // Only the state's name is stored, and a missing key restores no state.
        account.setPostAviseUserState(postAviseUserState == null ? null : new PostAviseUserState(postAviseUserState));
        return account;
    }

    public synchronized Account[] getAccounts() {
        // Builds a new array on each call, so callers can iterate over it while accounts are added
        // or removed.
        return accounts.values().toArray(new Account[0]);
    }

    @Nullable
    public synchronized Account getAccount(@Nullable String uuid) {
        return uuid == null ? null : accounts.get(uuid);
    }

    @Nullable
    public synchronized Account getAccount(long id) {
        // A linear scan in insertion order, where the first match wins.
        for (Account account : accounts.values()) {
            if (account.getId() == id) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account that signs in with this login name, or null.
     */
    @Nullable
    public synchronized Account getAccountByLoginName(@Nullable String loginName) {
        for (Account account : accounts.values()) {
            if (loginName != null && loginName.equals(account.getLoginName())) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account used last, else the first one added, or null without accounts.
     */
    @Nullable
    public synchronized Account getDefaultAccount() {
        // When the stored id names no loaded account, for example after that account was deleted,
        // the first account added is used instead.
        Account lastUsed = getAccount(storage.getLong(KEY_LAST_USED, -1));
        if (lastUsed != null) {
            return lastUsed;
        }
        return accounts.isEmpty() ? null : accounts.values().iterator().next();
    }

    public synchronized void setLastUsedAccountId(long id) {
        storage.edit().putLong(KEY_LAST_USED, id).apply();
    }

    /**
     * Gives the account the next free id, unless it has one, and stores it.
     */
    public synchronized void addNewAccount(Account account) {
        // Any negative id means none was given. For example, with the counter at 3, the account
        // gets 3 and the counter becomes 4. The counter and the account are written in separate
        // edits.
        if (account.getId() < 0) {
            long id = storage.getLong(KEY_NEXT_ID, 1);
            account.setId(id);
            storage.edit().putLong(KEY_NEXT_ID, id + 1).apply();
        }
        save(account);
    }

    public synchronized void deleteAccount(Account account) {
        String uuid = account.getUuid();
        accounts.remove(uuid);
        SharedPreferences.Editor editor = storage.edit();
        for (String key : storage.getAll().keySet()) {
            // The trailing dot keeps a delete of account "ab" from also removing the keys of
            // account "abc".
            if (key.startsWith(uuid + ".")) {
                editor.remove(key);
            }
        }
        // The uuid list is rebuilt from the map after the removal, so the remaining accounts keep
        // their order.
        editor.putString(KEY_UUIDS, String.join(",", accounts.keySet())).apply();
    }

    synchronized void save(Account account) {
        String uuid = account.getUuid();
        // Putting the entry before joining the uuids means a new account appears in the stored
        // list, at its end.
        accounts.put(uuid, account);
        // Writing a null string removes its key, so load reads the default again. The account must
        // have a quota, as both of its sizes are read here.
        storage.edit()
                .putString(KEY_UUIDS, String.join(",", accounts.keySet()))
                .putLong(uuid + ".id", account.getId())
                .putString(uuid + ".email", account.getEmail())
                .putString(uuid + ".name", account.getName())
                .putInt(uuid + ".optOutFlag", account.getOptOutFlag())
                .putLong(uuid + ".lastTimeUserEnteredAccount", account.getLastTimeUserEnteredAccount())
                .putBoolean(uuid + ".usingPush", account.isUsingPush())
                .putInt(uuid + ".automaticCheckIntervalMinutes", account.getAutomaticCheckIntervalMinutes())
                .putString(uuid + ".loginName", account.getLoginName())
                .putString(uuid + ".accessToken", account.getAccessToken())
                .putLong(uuid + ".accessTokenExpiryTime", account.getAccessTokenExpiryTime())
                .putBoolean(uuid + ".passwordRequired", account.isPasswordRequired())
                .putInt(uuid + ".advertisementStatus", account.getAdvertisementStatus())
                .putInt(uuid + ".payMailStatus", account.getPayMailStatus())
                .putBoolean(uuid + ".trackAndTraceActive", account.isTrackAndTraceActive())
                .putBoolean(uuid + ".ordersCategoryActive", account.isOrdersCategoryActive())
                .putBoolean(uuid + ".smartInboxNewsletterActive", account.isSmartInboxNewsletterActive())
                .putBoolean(uuid + ".smartInboxEnergyActive", account.isSmartInboxEnergyActive())
                .putBoolean(uuid + ".conversationCategoryActive", account.isConversationCategoryActive())
                .putBoolean(uuid + ".socialMediaCategoryActive", account.isSocialMediaCategoryActive())
                .putString(uuid + ".testgroups", account.getTestgroupString())
                .putString(uuid + ".euebrand", account.getEuebrand())
                .putBoolean(uuid + ".canUseContactSync", account.canUseContactSync())
                .putBoolean(uuid + ".hasAskedForPGPActivation", account.hasAskedForPGPActivation())
                .putLong(uuid + ".quotaMaxSize", account.getMailaccountQuota().getMaxSize())
                .putLong(uuid + ".quotaCurrentSize", account.getMailaccountQuota().getCurrentSize())
                .putString(uuid + ".postAviseUserState", account.getPostAviseUserState() == null
                        ? null : account.getPostAviseUserState().getName())
                .apply();
    }

}
