package com.meltarix.portal.receiver;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.MailApplication;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.injection.ComponentProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Follows the accounts of the system's account manager: an app account whose system account
 * ({@link Account#getLazyAndroidAccount}) was there at the last run and is gone now was removed in
 * the system's settings, and is removed from the app as well. The system accounts it saw are kept
 * for the next run. Runs on the caller's thread, so callers stay off the main thread.
 */
public class AndroidAccountUpdateHandlerCommand implements Command<Void> {

    private static final String FILE = "android_accounts";
    private static final String KEY_SEEN = "seen";

    MailApplication context;
    Preferences preferences;
    AccountRemover accountRemover;

    public AndroidAccountUpdateHandlerCommand() {
        ComponentProvider.getApplicationComponent().inject(this);
    }

    @Override
    public Void doCommand() {
        Set<String> present = new HashSet<>();
        for (android.accounts.Account androidAccount : AccountManager.get(context).getAccountsByType(context.getPackageName())) {
            present.add(androidAccount.name);
        }
        SharedPreferences storage = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        Set<String> seen = storage.getStringSet(KEY_SEEN, Collections.emptySet());
        for (Account account : preferences.getAccounts()) {
            String name = account.getLazyAndroidAccount(context).name;
            if (seen.contains(name) && !present.contains(name)) {
                Timber.i("The system account of %s was removed", account.getUuid());
                accountRemover.removeAccount(account.getUuid());
            }
        }
        storage.edit().putStringSet(KEY_SEEN, present).apply();
        return null;
    }
}
