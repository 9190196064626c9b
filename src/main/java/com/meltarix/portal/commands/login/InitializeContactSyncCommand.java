package com.meltarix.portal.commands.login;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Turns the contact sync of an account on or off, for accounts that may use it.
 */
public class InitializeContactSyncCommand implements Command<Boolean> {

    private final Account account;
    private final boolean enable;

    public InitializeContactSyncCommand(Account account, boolean enable) {
        this.account = account;
        this.enable = enable;
    }

    /**
     * @return whether the sync was set; false without an account or when it may not sync contacts
     */
    @Override
    public Boolean doCommand() {
        if (account == null || !account.canUseContactSync()) {
            return false;
        }
        Context context = ComponentProvider.getApplicationComponent().getApplicationContext();
        android.accounts.Account androidAccount = account.getLazyAndroidAccount(context);
        ContentResolver.setIsSyncable(androidAccount, ContactsContract.AUTHORITY, enable ? 1 : 0);
        ContentResolver.setSyncAutomatically(androidAccount, ContactsContract.AUTHORITY, enable);
        return true;
    }
}
